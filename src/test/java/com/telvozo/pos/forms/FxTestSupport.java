package com.telvozo.pos.forms;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.admin.DataLogicAdmin;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Runs test steps on the JavaFX and Swing threads and waits for them; starts the program as a user does
 * (till session, login); reaches the test database with the settings under user.home.
 */
public final class FxTestSupport {

    private FxTestSupport() {
    }

    /**
     * Runs the step on the JavaFX thread and waits up to 30 seconds, so a stuck step fails the
     * test instead of blocking it. An exception from the step comes back wrapped in an
     * ExecutionException.
     */
    public static <T> T fx(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    public static void fxRun(Runnable step) throws Exception {
        fx(() -> {
            step.run();
            return null;
        });
    }

    /** Lets the queued Swing work (and the JavaFX work it waits for) finish. */
    public static void swingIdle() throws Exception {
        // An empty task run and waited for on the Swing thread returns only after everything
        // queued before it has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Runs the step on the Swing thread, then lets the work it queued finish. */
    public static void on(Runnable step) throws Exception {
        SwingUtilities.invokeAndWait(step);
        swingIdle();
    }

    /** Clicks the panel's button held in that field. */
    public static void click(Object panel, String button) throws Exception {
        JButton b = field(panel, button);
        on(b::doClick);
    }

    /** Types the value into the panel's text field held in that field. */
    public static void type(Object panel, String text, String value) throws Exception {
        JTextField t = field(panel, text);
        on(() -> t.setText(value));
    }

    /** The value of an object's private field. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not on its
            // superclasses.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JRootApp newRootApp() throws Exception {
        AtomicReference<JRootApp> app = new AtomicReference<>();
        // The app is built on the Swing thread, as Swing components must be.
        SwingUtilities.invokeAndWait(() -> app.set(new JRootApp()));
        return app.get();
    }

    /** The app in a shown frame of that size, as StartPOS shows it, so that the panels are laid out. */
    public static JFrame showInFrame(JRootApp app, int width, int height) throws Exception {
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(app);
            frame.setSize(width, height);
            frame.setVisible(true);
        });
        return frame;
    }

    /** Opens a till session for the Manager when none is open. */
    public static void openTillIfClosed(JRootApp app) throws Exception {
        DataLogicAdmin admin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        // Opens only when there is no active session, so tests running one after another reuse the
        // session already open.
        if (admin.getActiveCash() == null) {
            admin.openCash("1", 0.0);
        }
    }

    /** Ends every open till session. */
    public static void closeTill() throws Exception {
        // This closes every open session in the database, not only the ones this test opened.
        sql("UPDATE CLOSEDCASH SET DATEEND = NOW() WHERE DATEEND IS NULL");
    }

    public static void fire(Scene scene, String id) throws Exception {
        fxRun(() -> ((Button) scene.lookup(id)).fire());
    }

    /** On the start screen, the role's button, then the password and "#btn_login"; the login scene. */
    public static Scene login(JRootApp app, String startButton, String password) throws Exception {
        // The role's button swaps the panel's scene, so the scene is read again afterwards to get
        // the login view.
        fire(fx(() -> app.getFxPanel().getScene()), startButton);
        Scene login = fx(() -> app.getFxPanel().getScene());
        fxRun(() -> ((PasswordField) login.lookup("#password")).setText(password));
        fire(login, "#btn_login");
        return login;
    }

    /** The Manager's login (password 1234), then the main view shown. */
    public static void loginAsManager(JRootApp app) throws Exception {
        login(app, "#btn_manager", "1234");
        swingIdle();
    }

    // ---- the test database ----

    private static AppConfig settings() {
        // The settings are read from the file under user.home on every call.
        AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "pro_digifix.properties"));
        config.load();
        return config;
    }

    public static Connection connect() throws SQLException {
        AppConfig config = settings();
        return DriverManager.getConnection(config.getProperty("db.URL"), config.getProperty("db.user"), config.getProperty("db.password"));
    }

    public static Session openSession() throws SQLException {
        AppConfig config = settings();
        return new Session(config.getProperty("db.URL"), config.getProperty("db.user"), config.getProperty("db.password"));
    }

    private static PreparedStatement bind(PreparedStatement ps, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters are numbered from 1.
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /** The statement with its parameters set in order. */
    public static PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
        return bind(con.prepareStatement(sql), params);
    }

    /** Runs one statement with its parameters on a connection of its own. */
    public static void sql(String sql, Object... params) throws SQLException {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, params)) {
            ps.executeUpdate();
        }
    }

    /** Inserts a row; its generated key, or 0 when there is none. */
    public static int insert(Connection con, String sql, Object... params) throws SQLException {
        // The key is read back through the statement's generated keys.
        try (PreparedStatement ps = bind(con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS), params)) {
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                // 0 also when the table has no generated key.
                return rs.next() ? rs.getInt(1) : 0;
            }
        }
    }
}
