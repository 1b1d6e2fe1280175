/*
 * Drives the app's My tab under Robolectric: logging in, the refusals on the login screen, and the
 * unread-message badge. The static helpers are shared with other tests, which call login to get a
 * logged-in MainActivity. apply plays the part of an application made on the server, and resume
 * forces the screens to refresh. Tests read results from the views, from SystemParams and from the
 * latest toast.
 */
package com.example.lqbs.main.my;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lqbs.Harness;
import com.example.lqbs.MainActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.my.activity.LoginActivity;
import com.example.lqbs.main.my.activity.MessageActivity;
import com.example.lqbs.util.config.SystemParams;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Clicks a bottom tab by its view id, then idles the main looper for 50 ms so the switch can
     * settle before views are read.
     */
    public static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Launcher.idle(50);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, or NullPointerException if it is not
     * under root.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static LoginActivity openLogin(MainActivity main) {
        // Waits until the wealth frame exists, so the bottom tabs are ready to be clicked.
        Harness.waitFor(() -> main.findViewById(R.id.wealth_frame) != null);
        tab(main, R.id.layout3);
        main.findViewById(R.id.my_login).performClick();
        return Harness.next(main, LoginActivity.class);
    }

    static void submit(LoginActivity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_send).performClick();
    }

    /**
     * Starts the app, opens the login screen from the My tab, submits, and returns once
     * LoginActivity is finishing. A null phone gets a fresh number so each run registers a new
     * user. For example, nanoTime ending in 123456789 gives "15123456789". Leading zeros of the
     * remainder are dropped, so the number can be shorter.
     */
    public static MainActivity login(String phone, String password) {
        MainActivity main = Harness.startApp();
        LoginActivity login = openLogin(main);
        submit(login, phone != null ? phone : "15" + System.nanoTime() % 1000000000L, password);
        Harness.waitFor(login::isFinishing);
        return main;
    }

    public static void apply() throws Exception {
        // Sends a GET to the local service on port 8089 for the stored userID. The body is never
        // read; opening the stream is enough to send the request.
        new URL("http://127.0.0.1:8089/?service=Prod.clickApply&id=1&member_id=" + SystemParams.getInstance().getString("userID")).openStream().close();
    }

    /**
     * Pausing and then resuming makes MainActivity and its tabs run their resume code again, which
     * is how they reload data.
     */
    public static void resume(MainActivity main) {
        getInstrumentation().callActivityOnPause(main);
        getInstrumentation().callActivityOnResume(main);
    }

    @Test
    public void loginRegistersAndShowsPhone() {
        MainActivity main = login(null, "pw");
        String phone = SystemParams.getInstance().getString("phoneNum");
        // Leaves the My tab and comes back, so the tab shows its state after the login.
        tab(main, R.id.layout1);
        tab(main, R.id.layout3);
        assertEquals(phone, text(main.findViewById(R.id.my_login), R.id.my_phone));
        resume(main);
        assertEquals(phone, text(main.findViewById(R.id.login), R.id.login_text));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        MainActivity main = Harness.startApp();
        LoginActivity login = openLogin(main);
        submit(login, "", "pw");
        // The empty-field toasts are checked right after the click, with no wait. The
        // wrong-password toast at 90 is awaited instead, because it follows the server's reply.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit(login, "13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(login, "13800000001", "wrong");
        Harness.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("登录", text(main.findViewById(R.id.my_login), R.id.my_phone));
        // While logged out, both the message row and the apply row must lead to LoginActivity.
        main.findViewById(R.id.my_message).performClick();
        Harness.next(main, LoginActivity.class);
        main.findViewById(R.id.my_apply).performClick();
        Harness.next(main, LoginActivity.class);
    }

    @Test
    public void messagesShowAndReadingDropsCount() throws Exception {
        MainActivity main = login(null, "pw");
        // One application on the server should give exactly one unread message.
        apply();
        tab(main, R.id.layout3);
        resume(main);
        View row = main.findViewById(R.id.my_message);
        Harness.waitFor(() -> "1".equals(text(row, R.id.my_msg_num)));
        row.performClick();
        ListView list = Harness.next(main, MessageActivity.class).findViewById(R.id.message_list);
        Harness.waitFor(() -> list.getCount() == 1);
        assertEquals("申请已提交", text(list.getAdapter().getView(0, null, list), R.id.message_title));
        // Reading the list must clear the count: after a resume the badge goes GONE instead of
        // showing "0".
        resume(main);
        Harness.waitFor(() -> row.findViewById(R.id.my_msg_num).getVisibility() == View.GONE);
    }
}
