/*
 * Notification kinds, each giving the background color that NotifyWindow paints behind its
 * message.
 */
package com.telvozo.pos.notify;

import java.awt.Color;

public enum NotifyType {
    DEFAULT_NOTIFICATION(new Color(0x44, 0x55, 0x66)),
    SUCCESS_NOTIFICATION(new Color(0x2e, 0x8b, 0x57)),
    WARNING_NOTIFICATION(new Color(0xe0, 0x8a, 0x00)),
    ERROR_NOTIFICATION(new Color(0xc0, 0x39, 0x2b));

    private final Color color;

    NotifyType(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
