/*
 * Builds a ScrollEvent at zero coordinates, with deltaY given as both the step and the total
 * vertical delta and no horizontal delta, and fires it at the target so its scroll handlers move
 * the content.
 */
package com.telvozo.events;

import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.scene.input.ScrollEvent;

/**
 * Fires a synthetic vertical scroll, so a list scrolls when dragged.
 */
public class CustomBasketScrollEvent {

    public void fireVerticalScroll(int deltaY, Object source, EventTarget target) {
        // Text scroll units NONE mean only the pixel deltas count; touch count is 0 and no pick
        // result is given.
        ScrollEvent scrollEvent = new ScrollEvent(source, target, ScrollEvent.SCROLL,
                0, 0, 0, 0, false, false, false, false, false, false,
                0, deltaY, 0, deltaY,
                ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
                ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null);
        Event.fireEvent(target, scrollEvent);
    }
}
