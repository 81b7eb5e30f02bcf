/*
 * Subclasses put their statements in transact(), and execute brackets them with begin and commit
 * on the shared Session. A BasicException, SQLException or RuntimeException rolls the work back
 * and leaves execute as a BasicException.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.sql.SQLException;

/** Runs transact() on the session's connection: commit when it returns, rollback when it throws. */
public abstract class Transaction {

    private final Session session;

    public Transaction(Session s) {
        this.session = s;
    }

    public abstract Object transact() throws BasicException;

    public Object execute() throws BasicException {
        try {
            session.begin();
        } catch (SQLException e) {
            throw new BasicException(e);
        }
        try {
            Object result = transact();
            // Commit sits inside the try, so a failing commit also triggers the rollback.
            session.commit();
            return result;
        } catch (BasicException | SQLException | RuntimeException e) {
            try {
                session.rollback();
            } catch (SQLException e2) {
                // A failing rollback is attached to the first error, so that error is the one that
                // propagates.
                e.addSuppressed(e2);
            }
            throw e instanceof BasicException ? (BasicException) e : new BasicException(e);
        }
    }
}
