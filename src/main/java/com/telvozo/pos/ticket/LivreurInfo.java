package com.telvozo.pos.ticket;

/**
 * A delivery person, shown by name in the delivery popup's combo and on the delivery slip.
 */
public class LivreurInfo {

    private final String name;

    public LivreurInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // A combo box shows each item's toString, hence the name.
        return name;
    }
}
