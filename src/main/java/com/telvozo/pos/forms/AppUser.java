/*
 * Holds the logged-in user's id, name and role, fixed once by the constructor; getUserInfo builds
 * a new UserInfo from the id and name only, leaving out the role.
 */
package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.UserInfo;

/**
 * The logged-in user (a PEOPLE row).
 */
public class AppUser {

    private final String id;
    private final String name;
    private final String role;

    public AppUser(String id, String name, String role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public UserInfo getUserInfo() {
        return new UserInfo(id, name);
    }
}
