/*
 * Checked exception thrown by BeanFactoryApp.init, built from a message or from a cause.
 */
package com.telvozo.pos.forms;

public class BeanFactoryException extends Exception {

    public BeanFactoryException(String msg) {
        super(msg);
    }

    public BeanFactoryException(Throwable cause) {
        super(cause);
    }
}
