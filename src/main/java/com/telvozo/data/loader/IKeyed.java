/*
 * Implemented by types that expose one identifying key object.
 */
package com.telvozo.data.loader;

public interface IKeyed {
    Object getKey();
}
