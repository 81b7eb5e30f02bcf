/*
 * Runs a statement for one parameter object and returns an int.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public interface SentenceExec {
    int exec(Object params) throws BasicException;
}
