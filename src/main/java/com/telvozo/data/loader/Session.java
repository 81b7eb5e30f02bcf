/*
 * Holds one JDBC connection opened from url, user and password. begin turns auto-commit off for a
 * transaction, and commit or rollback end it and turn auto-commit back on, so statements run
 * outside a Transaction commit one by one.
 */
package com.telvozo.data.loader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** One JDBC connection shared by the sentences; Transaction turns auto-commit off around its work. */
public class Session {

    private final Connection con;

    public Session(String url, String user, String password) throws SQLException {
        con = DriverManager.getConnection(url, user, password);
    }

    public Connection getConnection() {
        return con;
    }

    void begin() throws SQLException {
        con.setAutoCommit(false);
    }

    void commit() throws SQLException {
        con.commit();
        con.setAutoCommit(true);
    }

    void rollback() throws SQLException {
        con.rollback();
        con.setAutoCommit(true);
    }
}
