package com.telvozo.pos.printer;

import com.telvozo.pos.ticket.TicketInfo;

/**
 * Shows the customer what the till is doing, on the display of the DeviceTicket.
 */
public class DisplayCustomer {

    private final DeviceTicket device;

    public DisplayCustomer(DeviceTicket device) {
        this.device = device;
    }

    /** Shows the two lines as given; the ticket itself is not shown. */
    public void display(String line1, String line2, TicketInfo ticket) {
        // The ticket argument is not used.
        device.getDeviceDisplay().writeVisor(line1, line2);
    }

    public void clear() {
        // Blanks both lines; the window stays open.
        device.getDeviceDisplay().clearVisor();
    }
}
