/*
 * Checks the main user view's task switching and its menu. Two test panels are shown in turn with
 * showTask, and a shared static log records each init, activate and deactivate call so the whole
 * sequence can be compared in one assertion. The panels are fetched back by class name through
 * JRootApp.getBean to check that the instance the view used received the app and is the one left
 * visible. The second test walks the view's Swing tree and expects the names of its JButtons to be
 * exactly the listed task class names, in order.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.basic.BasicException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

/** Main view: showTask creates a task once, inits it with the AppView, then deactivates / activates. */
class AppUserViewTest {

    /**
     * Shared by both panels and every test, so showTaskRunsThePanelLifecycle clears it first;
     * entries left from another run would otherwise come before the expected ones.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Task panel that is its own bean and its own component; each lifecycle hook only appends its
     * tag to calls, and deactivate returns true.
     */
    public static class TaskA extends JPanel implements JPanelView, BeanFactoryApp {
        AppView app;

        @Override
        public void init(AppView app) {
            this.app = app;
            calls.add("A.init");
        }

        @Override
        public Object getBean() {
            return this;
        }

        @Override
        public String getTitle() {
            return "A";
        }

        @Override
        public void activate() throws BasicException {
            calls.add("A.activate");
        }

        @Override
        public boolean deactivate() {
            calls.add("A.deactivate");
            return true;
        }

        @Override
        public JComponent getComponent() {
            return this;
        }
    }

    /**
     * A separate subclass gives a distinct class name and so a separate bean; it overrides the
     * hooks to log under its own tag.
     */
    public static class TaskB extends TaskA {
        @Override
        public void init(AppView app) {
            this.app = app;
            calls.add("B.init");
        }

        @Override
        public void activate() {
            calls.add("B.activate");
        }

        @Override
        public boolean deactivate() {
            calls.add("B.deactivate");
            return true;
        }
    }

    @Test
    void showTaskRunsThePanelLifecycle() throws Exception {
        calls.clear();
        JRootApp app = FxTestSupport.newRootApp();
        AppUserView view = new AppUserView(app, new AppUser("1", "Manager", "1"));
        String a = TaskA.class.getName();
        String b = TaskB.class.getName();

        // Expected trace: A is inited and activated; showing B inits B, then deactivates A before
        // activating B; showing A again deactivates B and activates the existing A with no second
        // A.init, so each bean is created only once.
        view.showTask(a);
        view.showTask(b);
        view.showTask(a);
        // Lets queued Swing work finish so the visibility checks below see the final state.
        FxTestSupport.swingIdle();

        assertEquals(List.of("A.init", "A.activate", "B.init", "A.deactivate", "B.activate", "B.deactivate", "A.activate"), calls);
        // getBean by class name returns the instance the view used, so its app field shows that
        // init received this JRootApp.
        TaskA taskA = (TaskA) app.getBean(a);
        assertSame(app, taskA.app);
        assertTrue(taskA.isVisible());
        assertEquals(false, ((TaskB) app.getBean(b)).isVisible());
        assertEquals("Manager", view.getUser().getName());
    }

    @Test
    void menuListsEveryTaskPanel() throws Exception {
        JRootApp app = FxTestSupport.newRootApp();
        AppUserView view = new AppUserView(app, new AppUser("1", "Manager", "1"));
        List<String> names = new ArrayList<>();
        collectButtonNames(view, names);
        assertEquals(List.of("com.telvozo.pos.config.JCaissePanel", "com.telvozo.pos.repair.JPanelRepair",
                "com.telvozo.pos.repair.JPanelTicketRepair", "com.telvozo.pos.repair.JPlanning",
                "com.telvozo.pos.achat.JPanelBuyingPhone", "com.telvozo.pos.customers.CustomerPanel",
                "com.telvozo.pos.inventory.ProductPanel", "com.telvozo.pos.inventory.MarquePanel"), names);
    }

    /**
     * Depth-first over the children in order, so names come out in layout order; the children of a
     * button are not searched.
     */
    private static void collectButtonNames(java.awt.Container c, List<String> names) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.JButton) {
                names.add(child.getName());
            } else if (child instanceof java.awt.Container) {
                collectButtonNames((java.awt.Container) child, names);
            }
        }
    }
}
