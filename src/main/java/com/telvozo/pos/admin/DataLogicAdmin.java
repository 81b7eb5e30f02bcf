/*
 * Runs the admin queries on the Session handed over by init, which has to run before any other
 * method. Each method builds a new PreparedSentence with a write serializer for its parameters
 * and, for reads, a row reader. list returns every row, find a single result, and exec runs the
 * insert of openCash.
 */
package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Users (PEOPLE), their permissions (PERMISSIONS) and the till sessions (CLOSEDCASH).
 */
public class DataLogicAdmin extends BeanFactoryDataSingle {

    /**
     * Maps columns 1 to 3 (ID, NAME, ROLE) to the AppUser constructor arguments in that order;
     * listPeople and login both select exactly these three columns.
     */
    private static final SerializerRead USER_READ = dr -> new AppUser(dr.getString(1), dr.getString(2), dr.getString(3));

    private Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * The role is bound as text, for example 3 becomes "3", because SerializerWriteString binds a
     * String.
     */
    public List<AppUser> listPeople(int role) throws BasicException {
        return new PreparedSentence(s,
                "SELECT ID, NAME, ROLE FROM PEOPLE WHERE ROLE = ? ORDER BY NAME",
                SerializerWriteString.INSTANCE, USER_READ).list(String.valueOf(role));
    }

    /**
     * The user of that role with that name and password, or null when the entry is wrong.
     */
    public AppUser login(int role, String name, String password) throws BasicException {
        // Three parameters need SerializerWriteParams; the anonymous DataParams fills them in the
        // order of the placeholders: role, name, password.
        return (AppUser) new PreparedSentence(s,
                "SELECT ID, NAME, ROLE FROM PEOPLE WHERE ROLE = ? AND NAME = ? AND PASSWORD = ?",
                SerializerWriteParams.INSTANCE, USER_READ).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, String.valueOf(role));
                        setString(2, name);
                        setString(3, password);
                    }
                });
    }

    /**
     * Only whether a matching row exists matters: the reader returns the CODE, and any non-null
     * result counts as granted.
     */
    public boolean hasPermission(String userId, String permissionCode) throws BasicException {
        return new PreparedSentence(s,
                "SELECT CODE FROM PERMISSIONS WHERE PERSON = ? AND CODE = ?",
                SerializerWriteParams.INSTANCE, dr -> dr.getString(1)).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, userId);
                        setString(2, permissionCode);
                    }
                }) != null;
    }

    /**
     * The id of the open till session, or null when the till is closed.
     */
    public String getActiveCash() throws BasicException {
        // No parameters, so the write serializer and find's argument are null; the ORDER BY puts
        // the most recently started open session first.
        return (String) new PreparedSentence(s,
                "SELECT MONEY FROM CLOSEDCASH WHERE DATEEND IS NULL ORDER BY DATESTART DESC",
                null, dr -> dr.getString(1)).find(null);
    }

    /**
     * Opens a till session with its opening float and returns its id.
     */
    public String openCash(String userId, double fond) throws BasicException {
        // The id is generated here rather than by the database, so it can be returned without
        // reading back a key.
        String id = UUID.randomUUID().toString();
        new PreparedSentence(s,
                "INSERT INTO CLOSEDCASH (MONEY, DATESTART, PERSON_OPEN, FOND) VALUES (?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, id);
                        // DATESTART is the current time; DATEEND is left out of the insert, and
                        // getActiveCash selects rows where it is NULL.
                        setTimestamp(2, new Date());
                        setString(3, userId);
                        setDouble(4, fond);
                    }
                });
        return id;
    }
}
