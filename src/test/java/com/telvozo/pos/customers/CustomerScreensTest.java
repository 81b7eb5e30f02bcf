/*
 * Drives the customer screen, the customer picker and the repair screen through the running main
 * view, as the menu opens them, and checks results in the database through DataLogicCustomers.
 * Each test gets a new root app shown for user 1, resets AppLocal.Client_ID to -1, and tags its
 * records with an eight-digit time-based suffix so that repeated runs on one database stay apart.
 * Swing work goes through the helpers on, click and type, and dialogs and notices are found by
 * scanning the open windows.
 */
package com.telvozo.pos.customers;

import static com.telvozo.pos.forms.FxTestSupport.click;
import static com.telvozo.pos.forms.FxTestSupport.field;
import static com.telvozo.pos.forms.FxTestSupport.fx;
import static com.telvozo.pos.forms.FxTestSupport.on;
import static com.telvozo.pos.forms.FxTestSupport.swingIdle;
import static com.telvozo.pos.forms.FxTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.FxTestSupport;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NotifyWindow;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;
import java.util.function.BooleanSupplier;
import javafx.scene.Scene;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The customer screen and the customer picker, opened through the main view as the menu does. */
class CustomerScreensTest {

    /**
     * Each bean name serves both as a task name for showTask and as a key for getBean.
     */
    static final String PANEL = "com.telvozo.pos.customers.CustomerPanel";
    static final String PICKER = "com.telvozo.pos.customers.JPanelSearchClient";
    static final String REPAIR = "com.telvozo.pos.repair.JPanelTicketRepair";

    private JRootApp app;
    private DataLogicCustomers dl;
    /**
     * nanoTime modulo 10^8, zero-padded to eight digits: 123456789012 gives "56789012"; it is
     * appended to names and phone numbers.
     */
    private final String suffix = String.format("%08d", System.nanoTime() % 100000000);

    @BeforeEach
    void start() throws Exception {
        app = FxTestSupport.newRootApp();
        app.initApp();
        SwingUtilities.invokeAndWait(() -> app.showMain(new AppUser("1", "Manager", "1")));
        dl = (DataLogicCustomers) app.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        // Client_ID is static and set by the picker, so resetting it to -1 keeps a pick from an
        // earlier test from passing for a new one.
        AppLocal.Client_ID = -1;
    }

    private void show(String task) throws Exception {
        on(() -> app.getAppUserView().showTask(task));
    }

    private CustomerInfoExt find(String name) throws Exception {
        // Loads every customer and returns the first with exactly this name, or null.
        return dl.getCustomers().stream().filter(c -> name.equals(c.getName())).findFirst().orElse(null);
    }

    /**
     * Polls up to 50 times, 50 ms apart (about 2.5 s), for a displayable NotifyWindow whose first
     * content component is a label containing the message.
     */
    private static boolean noticeShown(String message) throws Exception {
        for (int i = 0; i < 50; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof NotifyWindow && w.isDisplayable()
                        && ((JLabel) ((NotifyWindow) w).getContentPane().getComponent(0)).getText().contains(message)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    void companyAndLinkedPersonAreAddedEditedAndDeleted() throws Exception {
        show(PANEL);
        Object panel = app.getBean(PANEL);
        JComboBox<String> kind = field(panel, "jlistType");
        // Shown in a 1920x1080 frame so the panel has real sizes before the NEW button's bounds
        // are checked against its row.
        JFrame frame = FxTestSupport.showInFrame(app, 1920, 1080);
        JComponent row = field(panel, "jPersist");
        assertTrue(new Rectangle(row.getSize()).contains(((JComponent) field(panel, "jAdd")).getBounds()), "NEW lies inside its row");

        on(() -> kind.setSelectedItem("Entreprise"));
        click(panel, "jAdd");
        type(panel, "nameCompany", "Acme " + suffix);
        type(panel, "discountCompany", "10");
        click(panel, "jSave");
        // The company is found by its company name; the discount typed as "10" reads back as 10.0.
        CustomerInfoExt company = dl.getCompanies().stream()
                .filter(c -> ("Acme " + suffix).equals(c.getName_company())).findFirst().orElseThrow();
        assertEquals("Entreprise", company.getType());
        assertEquals(10.0, company.getDiscount());

        on(() -> kind.setSelectedItem("Client"));
        click(panel, "jAdd");
        type(panel, "nameCustomer", "Dupont " + suffix);
        type(panel, "telCustomer1", "0611" + suffix);
        type(panel, "addressCustomer", "12 rue X");
        type(panel, "addressCustomer2", "Bat B");
        JComboBox<CustomerInfoExt> companies = field(panel, "listCompany");
        // Selects the created company by id; choosing it copies the company's discount into the
        // person's discount field, as the next check shows.
        on(() -> {
            for (int i = 0; i < companies.getItemCount(); i++) {
                if (companies.getItemAt(i).getId() == company.getId()) {
                    companies.setSelectedIndex(i);
                }
            }
        });
        assertEquals("10.0", ((JTextField) field(panel, "discountCustome")).getText());
        click(panel, "jSave");
        CustomerInfoExt person = find("Dupont " + suffix);
        assertEquals("Client", person.getType());
        assertEquals(company.getId(), person.getCompany());
        // A linked person keeps the company only as an id, and the company name stays null on the
        // person.
        assertNull(person.getName_company());

        JList<?> list = field(panel, "m_jListCustomer");
        on(() -> list.setSelectedIndex(indexOf(list, person.getId())));
        assertEquals("Dupont " + suffix, ((JTextField) field(panel, "nameCustomer")).getText());
        type(panel, "cityCustomer", "Lyon");
        // The comma decimal "12,5" is stored as 12.5, and the two address lines are saved joined
        // with nothing between them.
        type(panel, "discountCustome", "12,5");
        click(panel, "jSave");
        CustomerInfoExt edited = dl.getCustomerById(person.getId());
        assertEquals(List.of("Lyon", "12 rue XBat B", 12.5), List.of(edited.getCity(), edited.getAddress(), edited.getDiscount()));
        on(() -> list.setSelectedIndex(indexOf(list, person.getId())));
        // A non-numeric discount makes the save fail with an error notice and leaves the stored
        // 12.5 unchanged.
        type(panel, "discountCustome", "dix");
        click(panel, "jSave");
        assertTrue(noticeShown("une erreur est servenu."));
        assertEquals(12.5, dl.getCustomerById(person.getId()).getDiscount());

        on(() -> list.setSelectedIndex(indexOf(list, company.getId())));
        JButton delete = field(panel, "jDelete");
        // Clicked with invokeLater because the confirmation dialog is modal and would block a call
        // that waits for the click; answerYes answers it from this thread.
        SwingUtilities.invokeLater(delete::doClick);
        answerYes();
        // Lets the Swing queue run the delete before the company is checked as gone.
        swingIdle();
        assertNull(dl.getCustomerById(company.getId()));
        on(frame::dispose);
    }

    @Test
    void saveWithoutNameIsRefusedWithAMessage() throws Exception {
        show(PANEL);
        Object panel = app.getBean(PANEL);
        JComboBox<String> kind = field(panel, "jlistType");
        int before = dl.getCustomers().size();
        on(() -> kind.setSelectedItem("Client"));
        click(panel, "jAdd");
        type(panel, "telCustomer1", "0600000000");
        click(panel, "jSave");
        // A Client with a phone but no name is refused with a notice, and the customer count stays
        // the same.
        assertTrue(noticeShown("merci de préciser tous les champs."));
        assertEquals(before, dl.getCustomers().size());
    }

    @Test
    void withNoCustomerYetTheTypedOneIsSavedAsNew() throws Exception {
        // With CUSTOMERS empty, typing a name and saving without pressing NEW still stores a new
        // Client.
        FxTestSupport.sql("DELETE FROM CUSTOMERS");
        show(PANEL);
        Object panel = app.getBean(PANEL);
        on(() -> ((JComboBox<?>) field(panel, "jlistType")).setSelectedItem("Client"));
        type(panel, "nameCustomer", "Premier " + suffix);
        click(panel, "jSave");
        assertEquals("Client", find("Premier " + suffix).getType());
    }

    @Test
    void repairScreenPicksACustomerByPhoneDigitsAndGetsItBack() throws Exception {
        CustomerInfoExt c = new CustomerInfoExt();
        c.setName("Martin " + suffix);
        c.setPhone("0987" + suffix);
        // AddCustomerSearch returns the new customer's id, which picking the customer must put
        // into AppLocal.Client_ID.
        int id = dl.AddCustomerSearch(c);

        show(REPAIR);
        Object repair = app.getBean(REPAIR);
        click(repair, "jchooseClient");
        Object picker = app.getBean(PICKER);
        assertTrue(((JComponent) picker).isVisible());
        // Each digit of the phone is pressed on the picker keypad, and the full number leaves
        // exactly one match.
        for (char d : ("0987" + suffix).toCharArray()) {
            click(picker, "jbtn" + d);
        }
        JList<?> list = field(picker, "m_jListCustomer");
        assertEquals(1, list.getModel().getSize());
        // Selecting the row returns to the repair screen, which shows the client's name and is
        // recorded as the current view.
        on(() -> list.setSelectedIndex(0));

        assertEquals(id, AppLocal.Client_ID);
        assertTrue(((JComponent) repair).isVisible());
        assertEquals("Client - Martin " + suffix, ((JLabel) field(repair, "jnameClient")).getText());
        assertEquals(REPAIR, AppLocal.view_current);
    }

    @Test
    void pickerLeftIdleLogsOffToTheStartScreenAndTheNextLoginReachesTheOpenTill() throws Exception {
        // The till is opened first so that, after the later login, the main view reaches the till
        // panel.
        FxTestSupport.openTillIfClosed(app);
        // The timer value is kept short enough for an idle logoff to fire within the 1.5 s sleep,
        // and surely within the 5 s wait that follows.
        app.getProperties().setProperty("till.autoLogoff", "true");
        app.getProperties().setProperty("till.autotimer", "1");
        Scene before = fx(() -> app.getFxPanel().getScene());
        show(REPAIR);
        click(app.getBean(REPAIR), "jchooseClient");
        show(PANEL); // the picker left before its time: its listener stops
        // Once the picker is left, 1.5 s of idleness must not log off, so the main view is still
        // visible.
        Thread.sleep(1500);
        assertTrue(app.getAppUserView().isVisible());

        show(REPAIR);
        click(app.getBean(REPAIR), "jchooseClient");
        // Left open, the picker logs off: the main view hides and the JavaFX panel gets a
        // different scene.
        assertTrue(soon(() -> !app.getAppUserView().isVisible()));
        assertNotSame(before, fx(() -> app.getFxPanel().getScene()));
        FxTestSupport.loginAsManager(app);
        assertTrue(soon(((JComponent) app.getBean("com.telvozo.pos.config.JCaissePanel"))::isVisible));
    }

    /** Whether the condition holds within 5 s. */
    private static boolean soon(BooleanSupplier condition) throws InterruptedException {
        // Checks every 100 ms, at most 50 times, then once more, so the last state decides the
        // result.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    @Test
    void repairScreenCreatesACustomerAndGetsItBack() throws Exception {
        show(REPAIR);
        Object repair = app.getBean(REPAIR);
        click(repair, "jchooseClient");
        Object picker = app.getBean(PICKER);
        click(picker, "jaddClient");
        type(picker, "m_jName", "Nouveau " + suffix);
        type(picker, "m_jimei", "351" + suffix);
        type(picker, "m_jVerrouillage", "1234");
        type(picker, "txtPhone", "0700" + suffix);
        click(picker, "jAddCustomer");

        CustomerInfoExt created = dl.getCustomerById(AppLocal.Client_ID);
        assertEquals("Nouveau " + suffix, created.getName());
        assertEquals("Client", created.getType());
        assertEquals("1234", created.getCodeVerrouillage());
        assertEquals("0700" + suffix, created.getPhone());
        assertTrue(((JComponent) repair).isVisible());
        assertEquals("Client - Nouveau " + suffix, ((JLabel) field(repair, "jnameClient")).getText());
    }

    @Test
    void pickerSearchesByNamePrefixAndKeypadEmptiesToTheFullList() throws Exception {
        CustomerInfoExt company = new CustomerInfoExt();
        company.setName_company("Zeta " + suffix);
        company.setPhone("");
        dl.AddCompany(company);
        CustomerInfoExt c = new CustomerInfoExt();
        c.setName("Zorro " + suffix);
        c.setPhone("0811" + suffix);
        dl.AddCustomerSearch(c);

        AppLocal.viewSearch = PANEL;
        show(PICKER);
        Object picker = app.getBean(PICKER);
        JList<?> list = field(picker, "m_jListCustomer");
        int all = list.getModel().getSize();
        // The name search matches a case-sensitive prefix: "Zorro" plus seven suffix digits finds
        // one customer, while lower-case "zorro" finds none.
        type(picker, "jname", "Zorro " + suffix.substring(0, 7));
        click(picker, "jButtonSearch");
        assertEquals(1, list.getModel().getSize());
        type(picker, "jname", "zorro");
        click(picker, "jButtonSearch");
        assertEquals(0, list.getModel().getSize());

        String phone = "0811" + suffix;
        // The first ten digits of the phone, "0811" plus six suffix digits, already narrow the
        // list to one.
        for (char d : phone.substring(0, 10).toCharArray()) {
            click(picker, "jbtn" + d);
        }
        assertEquals(1, list.getModel().getSize());
        // Ten back presses empty the phone field, and an empty field restores the full list
        // counted at the start.
        for (int i = 0; i < 10; i++) {
            click(picker, "jbtnback");
        }
        assertEquals("", ((JTextField) field(picker, "jphone")).getText());
        assertEquals(all, list.getModel().getSize());
    }

    /**
     * Position of the customer with this id in the list, or -1 when it is absent;
     * setSelectedIndex(-1) then clears the selection.
     */
    private static int indexOf(JList<?> list, int id) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (((CustomerInfoExt) list.getModel().getElementAt(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Answers the delete confirmation. */
    private static void answerYes() throws Exception {
        // Polls up to 100 times, 50 ms apart (about 5 s), for a showing dialog holding a
        // JOptionPane; setting YES on the event thread closes the modal dialog so the delete can
        // go on.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no confirmation shown");
    }
}
