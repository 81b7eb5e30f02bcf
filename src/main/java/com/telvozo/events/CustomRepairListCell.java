package com.telvozo.events;

import com.telvozo.components.ListRepairCell;

import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.scene.control.ListCell;
import javafx.scene.input.MouseEvent;

/**
 * List cell that turns a vertical mouse drag into a simulated scroll, so the list can be scrolled
 * by dragging on touch screens.
 */
public class CustomRepairListCell extends ListCell<ListRepairCell> {

    /**
     * Scene Y of the previous press, advanced by the whole pixels scrolled since; each drag
     * measures its distance from this value.
     */
    private double lastYposition = 0.0;
    public CustomRepairListCell() {

        this.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                lastYposition = event.getSceneY();

                // Presses on empty cells are consumed so they do not reach the list.
                if (CustomRepairListCell.this.isEmpty()) {
                    event.consume();
                }
            }
        });

        this.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                double newYposition = event.getSceneY();
                // Only the change since the previous event is sent, so each event scrolls by a
                // small step; a drag from Y=300 to Y=280 gives -20.
                double diff = (newYposition - lastYposition);
                // Must be updated before firing so the next drag measures from this point. Only
                // the whole pixels sent are taken, so a fraction adds up over the next drags.
                lastYposition += (int) diff;
                // Simulate the scroll
                CustomBasketScrollEvent cse = new CustomBasketScrollEvent();
                // The cast to int sends whole pixels; the fraction stays for the next drag.
                cse.fireVerticalScroll((int) diff, CustomRepairListCell.this, (EventTarget) event.getSource());
            }
        });
     }

    @Override
    protected void updateItem(ListRepairCell item, boolean empty) {

        // Must call the base implementation
        super.updateItem(item, empty);
        System.out.println("updateItem " + item + " : " + empty);
        // The item is a node, so it is used as the graphic directly instead of being turned into
        // text.
        if (item != null && !empty) {
            // The item is itself a node, so show it as the graphic
            setGraphic(item);
        }
        // A reused cell that becomes empty must drop its old node, or it would still show the
        // previous item.
        if (empty)
        {
            setGraphic(null);
        }

    }

}
