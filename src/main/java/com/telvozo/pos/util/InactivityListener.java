package com.telvozo.pos.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Runs the action once no key or mouse input has come for the given number of milliseconds, then stops.
 */
public class InactivityListener implements AWTEventListener {

    private final Timer timer;

    public InactivityListener(Action action, int interval) {
        // The timer fires once, after the interval in milliseconds since the last restart.
        timer = new Timer(interval, e -> {
            // Stop first, so input during the action cannot re-arm the timer and run it twice.
            stop();
            action.actionPerformed(e);
        });
        timer.setRepeats(false);
    }

    public void stop() {
        timer.stop();
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }

    public void start() {
        timer.start();
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        // Any key or mouse event anywhere in the application pushes the action back by a full
        // interval.
        timer.restart();
    }
}
