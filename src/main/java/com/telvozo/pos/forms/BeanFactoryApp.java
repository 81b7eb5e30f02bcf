package com.telvozo.pos.forms;

/**
 * A bean that is set up with the running application.
 */
public interface BeanFactoryApp {

    /**
     * Failures in setup are reported as BeanFactoryException.
     */
    void init(AppView app) throws BeanFactoryException;

    Object getBean();
}
