// Stand-in for the org.comtel2000 fx-onscreen-keyboard library, which no registry serves.
// Only the numeric block layer the code asks for.
package org.comtel2000.keyboard.control;

public enum DefaultLayer {
    NUMBLOCK
}
