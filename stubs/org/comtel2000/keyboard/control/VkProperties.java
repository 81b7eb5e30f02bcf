// Stand-in for the org.comtel2000 fx-onscreen-keyboard library, which no registry serves.
// The code only implements this interface; it uses none of its members.
package org.comtel2000.keyboard.control;

public interface VkProperties {
}
