package com.telvozo.pos.printer;

import com.telvozo.pos.forms.DataLogicSystem;

/**
 * Prints ticket templates on the devices of a DeviceTicket. Only created by the customer search
 * screen, which never prints through it.
 */
public class TicketParser {

    private final DeviceTicket device;
    private final DataLogicSystem system;

    public TicketParser(DeviceTicket device, DataLogicSystem system) {
        // Only keeps both references; the class does nothing else with them.
        this.device = device;
        this.system = system;
    }
}
