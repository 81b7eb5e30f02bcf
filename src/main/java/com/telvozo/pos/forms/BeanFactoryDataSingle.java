package com.telvozo.pos.forms;

import com.telvozo.data.loader.Session;

/** A data-logic bean: AppView.getBean creates one per class and hands it the shop's Session. */
public abstract class BeanFactoryDataSingle {

    /**
     * The subclasses shown keep this Session for all their queries.
     */
    public abstract void init(Session s);
}
