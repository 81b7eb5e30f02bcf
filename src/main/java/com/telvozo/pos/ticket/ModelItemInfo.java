package com.telvozo.pos.ticket;

/** A model entry of the repair panel's model list; the panel only keeps the (empty) list. */
public class ModelItemInfo {
}
