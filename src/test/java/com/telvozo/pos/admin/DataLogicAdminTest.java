/*
 * Exercises DataLogicAdmin on a new session for each test: login by id, name and password,
 * per-user permission lookups, and opening till sessions in CLOSEDCASH. The till test first closes
 * every open session with direct SQL, so a till left open by earlier runs does not decide its
 * result.
 */
package com.telvozo.pos.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.FxTestSupport;
import java.sql.Statement;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the frame screens rest on: login, permissions, till open/closed. */
class DataLogicAdminTest {

    private Session session;
    private DataLogicAdmin dla;

    @BeforeEach
    void open() throws Exception {
        session = FxTestSupport.openSession();
        dla = new DataLogicAdmin();
        dla.init(session);
    }

    @Test
    void loginNeedsTheRightRoleNameAndPassword() throws Exception {
        // login returns an AppUser only when id, name and password all match; each null below
        // changes one of them, e.g. user 2 with the manager's name and password.
        AppUser manager = dla.login(1, "Manager", "1234");
        assertEquals("1", manager.getId());
        assertEquals("1", manager.getRole());
        assertEquals("Manager", manager.getUserInfo().getName());

        assertNull(dla.login(1, "Manager", "0000"));
        assertNull(dla.login(2, "Manager", "1234"));
        // An empty password is refused for user 2, whose working password is "0000".
        assertNull(dla.login(2, "Caissier", ""));
        assertEquals("2", dla.login(2, "Caissier", "0000").getId());
    }

    @Test
    void permissionsAreReadPerUser() throws Exception {
        assertTrue(dla.hasPermission("1", "1"));
        assertTrue(dla.hasPermission("1", "3"));
        assertFalse(dla.hasPermission("2", "1"));
        assertFalse(dla.hasPermission("2", "3"));
    }

    @Test
    void tillIsClosedUntilASessionIsOpened() throws Exception {
        try (Statement st = session.getConnection().createStatement()) {
            st.executeUpdate("UPDATE CLOSEDCASH SET DATEEND = NOW() WHERE DATEEND IS NULL");
        }
        assertNull(dla.getActiveCash());

        // openCash returns the new session's id, which getActiveCash then reports as the open one.
        String id = dla.openCash("1", 100.0);
        assertEquals(id, dla.getActiveCash());

        // A second open succeeds while one is already open and returns a different id, so an open
        // session is not reused.
        String next = dla.openCash("1", 0.0);
        assertNotEquals(id, next);
        try (Statement st = session.getConnection().createStatement()) {
            st.executeUpdate("UPDATE CLOSEDCASH SET DATEEND = NOW() WHERE DATEEND IS NULL");
        }
        assertNull(dla.getActiveCash());
    }
}
