package com.telvozo.events;

import com.telvozo.components.HBoxCell;

import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.scene.control.ListCell;
import javafx.scene.input.MouseEvent;

/**
 * Basket list cell: shows the HBoxCell row and turns a vertical drag into a scroll (touch screens).
 */
public class CustomBasketListCell extends ListCell<HBoxCell> {

    /**
     * Scene Y of the last whole-pixel step, so each drag event scrolls only by the movement since
     * then.
     */
    private double lastYposition = 0.0;

    public CustomBasketListCell() {

        this.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                lastYposition = event.getSceneY();
                // A press on an empty row is consumed and goes no further up the scene.
                if (CustomBasketListCell.this.isEmpty()) {
                    event.consume();
                }
            }
        });

        this.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                double newYposition = event.getSceneY();
                // e.g. last 100.0, now 102.7: diff 2.7, scroll by 2, last becomes 102.0.
                double diff = (newYposition - lastYposition);
                // only the whole pixels sent are taken, so a fraction adds up over the next drags
                lastYposition += (int) diff;
                CustomBasketScrollEvent cse = new CustomBasketScrollEvent();
                // deltaY keeps the sign of the drag: positive when moving down.
                cse.fireVerticalScroll((int) diff, CustomBasketListCell.this, (EventTarget) event.getSource());
            }
        });
    }

    @Override
    protected void updateItem(HBoxCell item, boolean empty) {
        super.updateItem(item, empty);
        if (item != null && !empty) {
            // the row fills the cell, so amounts and buttons line up on the right
            item.prefWidthProperty().bind(widthProperty().subtract(20));
            setGraphic(item);
        }
        // A reused cell that turns empty must drop the row it showed before.
        if (empty) {
            setGraphic(null);
        }
    }
}
