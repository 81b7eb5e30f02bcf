/*
 * A scrolling panel of model buttons. Each addButton call appends one fixed-size button with its
 * own listener to a flow panel, which wraps the buttons into rows.
 */
package com.telvozo.pos.inventory;

import com.telvozo.beans.JFlowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * One brand's model buttons, wrapping in rows and scrolling vertically.
 */
public class JModelTab extends JPanel {

    private final JFlowPanel flowpanel = new JFlowPanel();

    public JModelTab() {
        super(new BorderLayout());
        flowpanel.setBackground(Color.white);
        // With no horizontal scrollbar the flow panel cannot grow wider, so its buttons wrap into
        // new rows.
        JScrollPane scroll = new JScrollPane(flowpanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));
        add(scroll, BorderLayout.CENTER);
    }

    public void addButton(String text, ActionListener action) {
        JButton btn = new JButton(text);
        // Fixed 150 by 70 button size, so every model button takes the same slot whatever its
        // text.
        btn.setPreferredSize(new Dimension(150, 70));
        btn.setMargin(new Insets(2, 2, 2, 2));
        btn.setFocusPainted(false);
        btn.setBackground(new Color(137, 196, 244));
        btn.addActionListener(action);
        flowpanel.add(btn);
        // Revalidate after each add, so buttons added to a panel that is already shown are laid
        // out at once.
        flowpanel.revalidate();
    }
}
