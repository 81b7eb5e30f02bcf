/*
 * Drives the start screen, the login screen, the till-closed screen and the opening of a till
 * session through the JavaFX scenes held by JRootApp. FxTestSupport runs each step on the FX
 * thread and waits for it. Each test gets a fresh JRootApp, and initApp shows the start scene.
 * Tests that need a known till state first end every open session in the shared database. A screen
 * change is checked by comparing the panel's current Scene with one captured earlier, so going
 * back counts only when the same Scene object is shown again.
 */
package com.telvozo.pos.forms;

import static com.telvozo.pos.forms.FxTestSupport.closeTill;
import static com.telvozo.pos.forms.FxTestSupport.connect;
import static com.telvozo.pos.forms.FxTestSupport.fire;
import static com.telvozo.pos.forms.FxTestSupport.fx;
import static com.telvozo.pos.forms.FxTestSupport.fxRun;
import static com.telvozo.pos.forms.FxTestSupport.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The screens from the start screen to the main view, driven through their views and controllers. */
class FrameScreensTest {

    /**
     * A new app for each test, built on the Swing thread by newRootApp.
     */
    private JRootApp app;

    @BeforeEach
    void start() throws Exception {
        app = FxTestSupport.newRootApp();
        app.initApp();
    }

    /**
     * Read on the FX thread, because the panel swaps its scene as the screen changes.
     */
    private Scene scene() throws Exception {
        return fx(() -> app.getFxPanel().getScene());
    }

    @Test
    void startScreenShowsLogoAndRoleButtons() throws Exception {
        Scene start = scene();
        // After initApp, the start scene must be both the panel's scene and the app's current
        // scene.
        assertSame(start, app.getCurrentScene());
        assertNotNull(fx(() -> ((ImageView) start.lookup("#logo")).getImage()));
        assertEquals("Manager", fx(() -> ((Button) start.lookup("#btn_manager")).getText()));
        assertEquals("Caissier", fx(() -> ((Button) start.lookup("#btn_caissier")).getText()));
        assertNotNull(fx(() -> ((Button) start.lookup("#btn_exit")).getGraphic()));
    }

    @Test
    void wrongPasswordIsRefusedAndBackReturnsToStart() throws Exception {
        Scene start = scene();
        // The password "wrong" matches neither role, so the login scene must stay shown with the
        // error message.
        Scene login = login(app, "#btn_caissier", "wrong");

        assertSame(login, scene());
        assertEquals("Connexion caissier", fx(() -> ((Label) login.lookup("#title")).getText()));
        // The combo box is preset to the role whose start button was pressed.
        assertEquals("Caissier", fx(() -> ((ComboBox<?>) login.lookup("#userCombo")).getValue()));
        assertEquals("Identifiant ou mot de passe incorrect.", fx(() -> ((Label) login.lookup("#message")).getText()));

        fire(login, "#btn_back");
        assertSame(start, scene());
    }

    @Test
    void tillClosedShowsOpenButtonToManagerAndBackReturnsToLogin() throws Exception {
        closeTill();
        // With every session ended, the Manager's login leads to the till-closed scene, which must
        // offer only the open button.
        Scene login = login(app, "#btn_manager", "1234");
        Scene closed = scene();

        FlowPane center = (FlowPane) closed.lookup("#pane_center");
        assertEquals(1, fx(() -> center.getChildren().size()));
        assertEquals("pane_btn_open", fx(() -> center.getChildren().get(0).getId()));

        fire(closed, "#btn_back");
        assertSame(login, scene());
    }

    @Test
    void tillClosedShowsOnlyTheMessageToCashier() throws Exception {
        closeTill();
        // The cashier gets the same screen with only the message, and no main view is created.
        login(app, "#btn_caissier", "0000");
        Scene closed = scene();

        FlowPane center = (FlowPane) closed.lookup("#pane_center");
        assertEquals(1, fx(() -> center.getChildren().size()));
        assertEquals("message_caisse", fx(() -> center.getChildren().get(0).getId()));
        assertNull(app.getAppUserView());
    }

    @Test
    void openingTheTillStoresASessionThenShowsTheMainView() throws Exception {
        closeTill();
        login(app, "#btn_manager", "1234");
        // The open button shows a popup; it is found among all windows as the Stage whose scene
        // has the #fond field.
        fire(scene(), "#btn_open");

        Stage popup = fx(() -> (Stage) Window.getWindows().stream()
                .filter(w -> w instanceof Stage && w.getScene() != null && w.getScene().lookup("#fond") != null)
                .findFirst().orElseThrow());
        fxRun(() -> ((TextField) popup.getScene().lookup("#fond")).setText("150"));
        fire(popup.getScene(), "#btn_valider");
        // Validating hands work to Swing; waiting for the Swing queue lets the session be stored
        // and the main view be shown before the checks run.
        FxTestSupport.swingIdle();

        assertTrue(!fx(popup::isShowing));
        // The active cash index is the MONEY key of the open CLOSEDCASH row, and that row must
        // hold the fund of 150 and the Manager's id "1".
        String id = app.getActiveCashIndex();
        assertNotNull(id);
        try (Connection con = connect(); PreparedStatement ps = con.prepareStatement(
                "SELECT FOND, PERSON_OPEN FROM CLOSEDCASH WHERE MONEY = ? AND DATEEND IS NULL")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(150.0, rs.getDouble(1));
                assertEquals("1", rs.getString(2));
            }
        }
        assertNotNull(app.getAppUserView());
        assertEquals("1", app.getAppUserView().getUser().getId());
        assertTrue(app.getAppUserView().isVisible());
        // Once the Swing main view is shown, the FX panel is hidden.
        assertTrue(!app.getFxPanel().isVisible());
    }

    @Test
    void loginWithAnOpenTillGoesStraightToTheMainView() throws Exception {
        closeTill();
        // The session is opened directly before the login, so the cashier's login must find it and
        // skip the till-closed screen.
        String id = ((com.telvozo.pos.admin.DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin")).openCash("1", 20.0);
        login(app, "#btn_caissier", "0000");
        FxTestSupport.swingIdle();

        assertEquals(id, app.getActiveCashIndex());
        // The main view belongs to the cashier, which is checked through the role value stored for
        // that user.
        assertEquals("2", app.getAppUserView().getUser().getRole());
        assertTrue(app.getAppUserView().isVisible());
    }
}
