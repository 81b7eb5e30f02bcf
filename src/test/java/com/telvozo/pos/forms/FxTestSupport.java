package com.telvozo.pos.forms;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import javafx.application.Platform;
import javax.swing.SwingUtilities;

/** Runs test steps on the JavaFX and Swing threads and waits for them. */
final class FxTestSupport {

    private FxTestSupport() {
    }

    static <T> T fx(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    static void fxRun(Runnable step) throws Exception {
        fx(() -> {
            step.run();
            return null;
        });
    }

    /** Lets the queued Swing work (and the JavaFX work it waits for) finish. */
    static void swingIdle() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    static JRootApp newRootApp() throws Exception {
        AtomicReference<JRootApp> app = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> app.set(new JRootApp()));
        return app.get();
    }
}
