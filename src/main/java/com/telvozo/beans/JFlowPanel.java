package com.telvozo.beans;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * Lays its children out left to right in rows, wrapping at its width. Inside a scroll pane it
 * takes the viewport's width and grows in height, so only vertical scrolling is needed.
 */
public class JFlowPanel extends JPanel implements Scrollable {

    /**
     * Pixels kept between children, between rows and along every edge of the panel.
     */
    private static final int GAP = 5;

    public JFlowPanel() {
        super(null);
    }

    /**
     * Callers refill the panel and then call validate(): the rows may now need another height, so
     * the scroll pane around it lays out again too.
     */
    @Override
    public void validate() {
        // revalidate() marks the ancestors invalid as well; super.validate() alone would lay out
        // only this panel and leave the viewport at the old height.
        revalidate();
        super.validate();
    }

    @Override
    public void doLayout() {
        layoutRows(getWidth(), true);
    }

    @Override
    public Dimension getPreferredSize() {
        // Inside a viewport, the viewport's width is used, so rows wrap at the visible width
        // rather than at this panel's width from the last layout.
        int width = getParent() instanceof JViewport ? getParent().getWidth() : getWidth();
        if (width <= 0) {
            // not sized yet: one row
            width = Integer.MAX_VALUE;
        }
        int height = layoutRows(width, false);
        // With no width to wrap at, the width is the single row's own length. For children 50 and
        // 30 wide with no insets, that is 5 + 50 + 5 + 30 + 5 = 95.
        if (width == Integer.MAX_VALUE) {
            width = 0;
            for (Component c : getComponents()) {
                width += c.isVisible() ? c.getPreferredSize().width + GAP : 0;
            }
            width += GAP + getInsets().left + getInsets().right;
        }
        return new Dimension(width, height);
    }

    /**
     * Places the children (when place is true) and returns the height they need.
     */
    private int layoutRows(int width, boolean place) {
        Insets in = getInsets();
        int x = in.left + GAP;
        int y = in.top + GAP;
        int rowHeight = 0;
        for (Component c : getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            // A row breaks only after its first child. A child wider than the panel then gets a
            // row to itself and overflows, so no row is ever left empty.
            if (x > in.left + GAP && x + d.width + GAP > width - in.right) {
                x = in.left + GAP;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            if (place) {
                c.setBounds(x, y, d.width, d.height);
            }
            x += d.width + GAP;
            rowHeight = Math.max(rowHeight, d.height);
        }
        // The height includes the last row and the bottom gap. For one row 20 high with no insets,
        // that is 5 + 20 + 5 = 30.
        return y + rowHeight + GAP + in.bottom;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 20;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Paging leaves 20 pixels of the previous view in sight, and never moves by less than 20.
        return Math.max(visibleRect.height - 20, 20);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // The width follows the viewport and the height does not, so only vertical scrolling can
        // appear.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
