package com.telvozo.pos.forms;

import com.telvozo.pos.printer.DeviceTicket;
import java.util.Properties;

/**
 * What the task panels see of the running application.
 */
public interface AppView {

    /**
     * AppUserView passes panel class names here and casts the result to JPanelView.
     */
    Object getBean(String className);

    Properties getProperties();

    DeviceTicket getDeviceTicket();

    AppUserView getAppUserView();

    String getActiveCashIndex();

    String getInventoryLocation();

    /** Leaves the main view for the start screen, where the next user logs in; the till stays open. */
    void logout();
}
