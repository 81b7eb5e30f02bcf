/*
 * Holds a level, a text and a cause. getMessage joins the text and the cause, and show passes the
 * message to JMessageDialog for display.
 */
package com.telvozo.data.gui;

import java.awt.Component;

/**
 * A message for the user, with an optional cause (usually an exception), shown in a dialog.
 */
public class MessageInf {

    public static final int SGN_WARNING = 1;
    private static final int SGN_ERROR = 2;

    private final int signal;
    private final String text;
    private final Object cause;

    public MessageInf(int signal, String text, Object cause) {
        this.signal = signal;
        this.text = text;
        this.cause = cause;
    }

    public MessageInf(Throwable cause) {
        this(SGN_ERROR, null, cause);
    }

    boolean isWarning() {
        return signal == SGN_WARNING;
    }

    String getMessage() {
        if (cause == null) {
            return text;
        }
        // With both set, the cause follows on a new line; with only a cause, its toString is
        // shown; with neither, the result is null.
        return text == null ? cause.toString() : text + "\n" + cause;
    }

    public void show(Component parent) {
        JMessageDialog.showMessage(parent, this);
    }
}
