/*
 * Stands in for the Android device that hosts the app: starts the backend stand-in, then runs the
 * app's own MyApplication and MainActivity from its manifest under Robolectric and prints what the
 * main screen shows once the replies are in.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lqbs.MainActivity;
import com.example.lqbs.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Backend backend = Backend.start(8089);
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        System.out.println(describe(activity));
    }

    /** Lets the main looper run for the given time, so that replies from the network arrive. */
    public static void idle(long millis) {
        for (long waited = 0; waited < millis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The bottom tab buttons that show (the selected one marked), then the shown tab's texts. */
    public static String describe(MainActivity activity) {
        StringBuilder out = new StringBuilder("底部标签:");
        int[] tabs = {R.id.layout1, R.id.layout2, R.id.layout4, R.id.layout5, R.id.layout3};
        int[] texts = {R.id.layout1_text, R.id.layout2_text, R.id.layout4_text, R.id.layout5_text, R.id.layout3_text};
        for (int i = 0; i < tabs.length; i++) {
            if (activity.findViewById(tabs[i]).getVisibility() == View.VISIBLE) {
                TextView text = (TextView) activity.findViewById(texts[i]);
                boolean selected = text.getCurrentTextColor() == activity.getResources().getColor(R.color.button);
                out.append(' ').append(selected ? "[" + text.getText() + "]" : text.getText());
            }
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                out.append("\n当前页面 ").append(fragment.getClass().getSimpleName()).append(':');
                appendTexts(fragment.getView(), out);
            }
        }
        return out.toString();
    }

    private static void appendTexts(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), out);
            }
        }
    }
}
