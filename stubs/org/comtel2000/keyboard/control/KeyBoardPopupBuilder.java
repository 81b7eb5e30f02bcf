// Stand-in for the org.comtel2000 fx-onscreen-keyboard library, which no registry serves.
// Builds the numeric keypad popup; the locale and layer are accepted as given (there is only the
// numeric block).
package org.comtel2000.keyboard.control;

import java.util.Locale;

public class KeyBoardPopupBuilder {

    private KeyBoardPopupBuilder() {
    }

    public static KeyBoardPopupBuilder create() {
        return new KeyBoardPopupBuilder();
    }

    public KeyBoardPopupBuilder initLocale(Locale locale) {
        return this;
    }

    public KeyBoardPopupBuilder layer(DefaultLayer layer) {
        return this;
    }

    public KeyBoardPopup build() {
        return new KeyBoardPopup();
    }
}
