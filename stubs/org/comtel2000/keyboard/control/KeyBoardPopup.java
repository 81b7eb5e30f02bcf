// Stand-in for the org.comtel2000 fx-onscreen-keyboard library, which no registry serves.
// A numeric keypad popup: it shows under whichever editable JavaFX text field gets the focus and
// types into it; it hides when the focus goes elsewhere or on "OK".
package org.comtel2000.keyboard.control;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.GridPane;
import javafx.stage.Popup;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

public class KeyBoardPopup extends Popup {

    /** The one keypad listening to focus; later popups leave it to this one. */
    private static KeyBoardPopup global;
    private final Set<Window> watched = Collections.newSetFromMap(new WeakHashMap<>());
    private final ChangeListener<Node> focusListener = (o, old, now) -> focusChanged(now);
    private TextInputControl target;

    KeyBoardPopup() {
        GridPane pad = new GridPane();
        pad.setHgap(4);
        pad.setVgap(4);
        pad.setPadding(new Insets(6));
        pad.setStyle("-fx-background-color: #dfe6ee; -fx-border-color: #7a8a99;");
        String[] keys = {"7", "8", "9", "4", "5", "6", "1", "2", "3", ".", "0"};
        for (int i = 0; i < keys.length; i++) {
            String text = keys[i];
            pad.add(key(text, () -> target.replaceSelection(text)), i % 3, i / 3);
        }
        pad.add(key("\u2190", () -> target.deletePreviousChar()), 2, 3);
        Button ok = key("OK", () -> {
            if (target instanceof TextField) {
                target.fireEvent(new ActionEvent());
            }
            hide();
        });
        ok.setMaxWidth(Double.MAX_VALUE);
        pad.add(ok, 0, 4, 3, 1);
        getContent().add(pad);
    }

    private Button key(String text, Runnable typing) {
        Button b = new Button(text);
        b.setFocusTraversable(false);
        b.setPrefSize(60, 50);
        b.setStyle("-fx-font-size: 18px;");
        b.setOnAction(e -> {
            if (target != null) {
                typing.run();
            }
        });
        return b;
    }

    /**
     * Follows the focus in every window, present and future (call on the JavaFX thread).
     */
    public void addGlobalFocusListener() {
        if (global != null) {
            return;
        }
        global = this;
        for (Window w : Window.getWindows()) {
            watch(w);
        }
        Window.getWindows().addListener((ListChangeListener<Window>) c -> {
            while (c.next()) {
                c.getAddedSubList().forEach(this::watch);
            }
        });
    }

    private void watch(Window w) {
        if (w instanceof PopupWindow || !watched.add(w)) {
            return;
        }
        if (w.getScene() != null) {
            w.getScene().focusOwnerProperty().addListener(focusListener);
        }
        w.sceneProperty().addListener((o, old, scene) -> {
            if (old != null) {
                old.focusOwnerProperty().removeListener(focusListener);
            }
            if (scene != null) {
                scene.focusOwnerProperty().addListener(focusListener);
            }
        });
    }

    private void focusChanged(Node now) {
        hide();
        target = null;
        if (now instanceof TextInputControl && ((TextInputControl) now).isEditable()) {
            target = (TextInputControl) now;
            Bounds b = target.localToScreen(target.getBoundsInLocal());
            if (b != null) {
                show(target, b.getMinX(), b.getMaxY() + 2);
            }
        }
    }
}
