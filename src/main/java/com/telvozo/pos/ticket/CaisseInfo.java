/*
 * Immutable snapshot of one till session, filled entirely through the constructor and only read
 * afterwards through getters.
 */
package com.telvozo.pos.ticket;

import java.util.Date;

/**
 * An open or closed till session with its opening and closing float.
 */
public class CaisseInfo {

    private final UserInfo user_open;
    private final UserInfo user_close;
    /**
     * The Date objects are stored and returned as the same instances the caller passed in, so a
     * caller that changes one also changes this record.
     */
    private final Date dateOpen;
    private final Date dateClose;
    /**
     * fond_caisse is the float at opening and fond_close the float at closing, both plain doubles
     * kept without rounding.
     */
    private final double fond_caisse;
    private final double fond_close;

    public CaisseInfo(UserInfo user_open, UserInfo user_close, Date dateOpen, Date dateClose, double fond_caisse, double fond_close) {
        this.user_open = user_open;
        this.user_close = user_close;
        this.dateOpen = dateOpen;
        this.dateClose = dateClose;
        this.fond_caisse = fond_caisse;
        this.fond_close = fond_close;
    }

    public UserInfo getUser_open() {
        return user_open;
    }

    public UserInfo getUser_close() {
        return user_close;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public double getFond_caisse() {
        return fond_caisse;
    }

    public double getFond_close() {
        return fond_close;
    }
}
