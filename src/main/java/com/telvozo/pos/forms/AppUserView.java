/*
 * Builds the main screen as a button menu on the left and a CardLayout area in the centre, with
 * one button per TASKS row whose panel class can be loaded. Clicking a button, or calling
 * showFirstTask, leads to showTask. showTask runs the panel switch on the JavaFX thread and blocks
 * the calling thread until that switch finishes. doShowTask gets the panel from the application by
 * class name, asks the current panel to deactivate, activates the new one, and then hands the
 * Swing card change back to the Swing thread. The fields current and cards hold which panel is
 * active and which components are already added to the card area.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The main view: a menu of the task panels and the area showing the current one.
 */
public class AppUserView extends JPanel {

    private static final Logger logger = Logger.getLogger(AppUserView.class.getName());

    /**
     * Each row pairs a button label with a fully qualified class name, and that name serves three
     * purposes: the key passed to app.getBean, the card name in content, and the button's
     * component name.
     */
    static final String[][] TASKS = {
        {"Caisse", "com.telvozo.pos.config.JCaissePanel"},
        {"Réparation", "com.telvozo.pos.repair.JPanelRepair"},
        {"Tickets réparation", "com.telvozo.pos.repair.JPanelTicketRepair"},
        {"Planning", "com.telvozo.pos.repair.JPlanning"},
        {"Rachat", "com.telvozo.pos.achat.JPanelBuyingPhone"},
        {"Clients", "com.telvozo.pos.customers.CustomerPanel"},
        {"Produits", "com.telvozo.pos.inventory.ProductPanel"},
        {"Marques", "com.telvozo.pos.inventory.MarquePanel"}
    };

    private final AppView app;
    private final AppUser user;
    /**
     * Zero rows and one column stack the buttons vertically, as many as there are, with a 4-pixel
     * gap between them.
     */
    private final JPanel menu = new JPanel(new GridLayout(0, 1, 0, 4));
    private final JPanel content = new JPanel(new CardLayout());
    /**
     * Holds the card names already added to content, so that a panel's component is added only the
     * first time its task is shown.
     */
    private final Set<String> cards = new HashSet<>();
    /**
     * Holds the panel now shown; it is null until the first successful switch.
     */
    private JPanelView current;

    public AppUserView(AppView app, AppUser user) {
        this.app = app;
        this.user = user;
        setLayout(new BorderLayout());
        for (String[] task : TASKS) {
            JButton button = new JButton(task[0]);
            button.setName(task[1]);
            button.setPreferredSize(new Dimension(200, 50));
            // a panel not in the build yet has no entry to open
            button.setEnabled(isAvailable(task[1]));
            // Each lambda captures its own row's class name, so every button opens its own panel.
            button.addActionListener(e -> showTask(task[1]));
            menu.add(button);
        }
        JPanel west = new JPanel(new BorderLayout());
        // Putting the menu at NORTH of an inner BorderLayout keeps the buttons at their preferred
        // 50-pixel height instead of stretching them down the window.
        west.add(menu, BorderLayout.NORTH);
        add(west, BorderLayout.WEST);
        add(content, BorderLayout.CENTER);
    }

    public AppUser getUser() {
        return user;
    }

    /**
     * Opens the first task in TASKS order whose class loads; it does nothing when none of them is
     * present.
     */
    public void showFirstTask() {
        for (String[] task : TASKS) {
            if (isAvailable(task[1])) {
                showTask(task[1]);
                return;
            }
        }
    }

    /**
     * Creates the task panel on first use, then deactivates the current one and activates this one.
     * The panel work runs on the JavaFX thread (most panels host JavaFX views), the caller waits for it;
     * the Swing card switch runs on the Swing thread.
     */
    public void showTask(String taskClassName) {
        if (Platform.isFxApplicationThread()) {
            doShowTask(taskClassName);
        } else if (SwingUtilities.isEventDispatchThread()) {
            // On the Swing thread, a SecondaryLoop blocks this call while still pumping Swing
            // events, so the invokeLater queued by doShowTask can run and the window keeps
            // repainting; exit sits in finally so the wait ends even if doShowTask throws.
            SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            Platform.runLater(() -> {
                try {
                    doShowTask(taskClassName);
                } finally {
                    loop.exit();
                }
            });
            loop.enter();
        } else {
            // Any other thread waits on a one-shot latch; if it is interrupted, it restores the
            // interrupt flag and returns without waiting for the panel.
            CountDownLatch done = new CountDownLatch(1);
            Platform.runLater(() -> {
                try {
                    doShowTask(taskClassName);
                } finally {
                    done.countDown();
                }
            });
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void doShowTask(String taskClassName) {
        JPanelView view;
        try {
            // Any RuntimeException from getBean is caught, including a ClassCastException when the
            // bean is not a JPanelView; the user then gets a short error notice and the current
            // panel is left as it was.
            view = (JPanelView) app.getBean(taskClassName);
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Cannot open " + taskClassName, e);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Écran indisponible.", 1500, NPosition.CENTER);
            return;
        }
        // Reopening the panel already shown does nothing, and a current panel that refuses to
        // deactivate keeps the screen, so the switch is abandoned.
        if (view == current || (current != null && !current.deactivate())) {
            return;
        }
        // current is set before activate, so a BasicException from activate is only logged and the
        // panel is still shown.
        current = view;
        try {
            view.activate();
        } catch (BasicException e) {
            logger.log(Level.SEVERE, null, e);
        }
        // The component is added and shown on the Swing thread; cards.add returns false for a name
        // already present, which keeps each component to one add.
        SwingUtilities.invokeLater(() -> {
            if (cards.add(taskClassName)) {
                content.add(view.getComponent(), taskClassName);
            }
            showCard(taskClassName);
        });
    }

    private void showCard(String taskClassName) {
        ((CardLayout) content.getLayout()).show(content, taskClassName);
        content.revalidate();
        content.repaint();
    }

    private static boolean isAvailable(String className) {
        try {
            // Passing false loads the class without running its static initialisers, so this
            // checks only that the class is present.
            Class.forName(className, false, AppUserView.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
