package com.example.lqbs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;

import backend.Backend;
import host.Launcher;

/** Starts the backend stand-in once, the app as its launcher does, and waits for replies. */
public final class Harness {

    private static Backend backend;

    public static Backend backend() {
        if (backend == null) {
            backend = Backend.start(8089);
        }
        return backend;
    }

    public static MainActivity startApp() {
        backend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.idle(300);
        return activity;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Launcher.idle(10);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /**
     * Takes the steps while the server holds its replies, as on a slow network (the stand-in answers
     * a service call only under its own lock); then they come in.
     */
    public static void whileRepliesWait(Runnable steps) {
        synchronized (backend()) {
            steps.run();
        }
        Launcher.idle(300);
    }

    /** The user leaves the screen: it closes and is destroyed. */
    public static void leave(Activity activity) {
        activity.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** Waits until {@code from} asks for an activity of the given class, and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName());
        });
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
