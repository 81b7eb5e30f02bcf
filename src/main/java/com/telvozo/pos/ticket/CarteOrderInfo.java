package com.telvozo.pos.ticket;

/**
 * A menu entry of an order; only named as a list type by popUpOptionController.
 */
public class CarteOrderInfo {
}
