package com.telvozo.pos.forms;

/**
 * Name of the logger of the till-closed screen.
 */
public class JRootKiosk {
}
