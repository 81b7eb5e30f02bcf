/*
 * Checked exception that the script engine throws, carrying only a message.
 */
package com.telvozo.pos.scripting;

public class ScriptException extends Exception {

    public ScriptException(String msg) {
        super(msg);
    }
}
