/*
 * The constructor only stores the text, icon, size and colours; nothing is applied until create()
 * is called. create sets these values and turns off focus and border painting.
 */
package com.telvozo.data.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A flat button of a fixed size and colours; create() applies them.
 */
public class CustomJButton extends JButton {

    private final String label;
    private final Icon image;
    private final int width;
    private final int height;
    private final Color background;
    private final Color foreground;

    public CustomJButton(String text, Icon icon, int width, int height, Color background, Color foreground) {
        this.label = text;
        this.image = icon;
        this.width = width;
        this.height = height;
        this.background = background;
        this.foreground = foreground;
    }

    public void create() {
        setText(label);
        setIcon(image);
        setPreferredSize(new Dimension(width, height));
        setBackground(background);
        setForeground(foreground);
        setFocusPainted(false);
        setBorderPainted(false);
        // Filling the content area and making the button opaque lets Swing paint the chosen
        // background over the whole button.
        setContentAreaFilled(true);
        setOpaque(true);
    }
}
