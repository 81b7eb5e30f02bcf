/*
 * A borderless, always-on-top message window that sizes and places itself in its constructor, then
 * shows itself on the Swing thread and disposes itself after the given number of milliseconds. The
 * color comes from the NotifyType, and the message is wrapped in HTML so it can break over
 * centered lines.
 */
package com.telvozo.pos.notify;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A message window that shows itself at once and closes itself after the given time.
 */
public class NotifyWindow extends JWindow {

    public NotifyWindow(JFrame owner, NotifyType type, String message, int millis, NPosition position) {
        super(owner);
        // The message is placed inside HTML, so any markup in it is rendered rather than shown as
        // text.
        JLabel label = new JLabel("<html><div style='text-align:center'>" + message + "</div></html>", SwingConstants.CENTER);
        label.setOpaque(true);
        label.setBackground(type.getColor());
        label.setForeground(Color.WHITE);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 18f));
        label.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
        getContentPane().add(label, BorderLayout.CENTER);
        setAlwaysOnTop(true);
        pack();
        // Pack first to learn the natural size, then raise it to at least 400 by 100. A message
        // that packs to 250 by 80 becomes 400 by 100.
        setSize(Math.max(getWidth(), 400), Math.max(getHeight(), 100));
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        if (position == NPosition.BOTTOM_RIGHT) {
            // Keeps 20 px from the right edge and 60 px from the bottom. On a 1920 by 1080 screen
            // a 400 by 100 window lands at (1500, 920).
            setLocation(screen.width - getWidth() - 20, screen.height - getHeight() - 60);
        } else {
            // Any position other than BOTTOM_RIGHT, including null, centers the window:
            // (1920-400)/2 = 760 and (1080-100)/2 = 490.
            setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
        }
        // Fires once, so the window is disposed a single time after millis.
        Timer timer = new Timer(millis, e -> dispose());
        timer.setRepeats(false);
        // The window is shown and the timer started in the same Swing task, so the display time
        // counts from when the window appears.
        SwingUtilities.invokeLater(() -> {
            setVisible(true);
            timer.start();
        });
    }
}
