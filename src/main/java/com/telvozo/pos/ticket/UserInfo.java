package com.telvozo.pos.ticket;

/**
 * A user (PEOPLE row) as tickets and till sessions refer to it.
 */
public class UserInfo {

    private final String id;
    private final String name;

    /**
     * Neither id nor name is checked, so either may be null.
     */
    public UserInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
