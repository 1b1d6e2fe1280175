package com.example.lqbs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.PackageInfo;
import android.os.*;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.example.lqbs.util.config.SystemParams;
import com.google.gson.*;

import java.io.*;
import java.net.URL;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application, used for its shared preferences, package manager, download
     * service and sent broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Deep copy of the server's "upgrade" object taken before each test, put back after it.
     */
    private JsonObject upgrade;

    @Before
    public void keep() {
        // deepCopy is needed because set edits this same object in place; a plain reference would
        // change with it and restore would put the edited values back.
        upgrade = Harness.backend().data().getAsJsonObject("upgrade").deepCopy();
    }

    @After
    public void restore() {
        // add replaces the whole "upgrade" property with the saved copy, undoing every set call
        // the test made.
        Harness.backend().data().add("upgrade", upgrade);
    }

    private static void set(String key, int value) {
        // Edits the live server data, so only apps started after this call see the new value.
        Harness.backend().data().getAsJsonObject("upgrade").addProperty(key, value);
    }

    /** The tab buttons (the selected one in brackets) and the shown tab's fragment. */
    private static String screen(MainActivity a) {
        // (?s) lets . cross newlines; the match keeps the tab labels between "底部标签: " and the
        // newline before "当前页面 ", plus the word before "Fragment:", and drops the rest, giving for
        // example "[现金] 贷款 攻略 资讯 我的 Wealth".
        return Launcher.describe(a).replaceAll("(?s)底部标签: (.*?)\n当前页面 (\\w+)Fragment:.*", "$1 $2");
    }

    private static MainActivity replied() {
        MainActivity a = Harness.startApp();
        // Brackets mark the selected tab, so their appearance shows the server's reply has set up
        // the tabs; the idle after it runs the remaining posted work.
        Harness.waitFor(() -> screen(a).contains("["));
        Launcher.idle(50);
        return a;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static Dialog dialog(boolean alert) {
        Dialog[] d = new Dialog[1];
        Harness.waitFor(() -> {
            // Keeps the last showing dialog whose kind matches: true picks AlertDialogs such as
            // the update and logout prompts, false the plain pop-up Dialog. A one-element array is
            // used because the lambda cannot assign a local.
            ShadowDialog.getShownDialogs().forEach(x -> d[0] = x.isShowing() && x instanceof AlertDialog == alert ? x : d[0]);
            return d[0] != null;
        });
        return d[0];
    }

    private static void tap(Dialog d, int button) {
        ((AlertDialog) d).getButton(button).performClick();
        Launcher.idle(50);
    }

    private static String next(Activity a) {
        // Consumes the next started activity and strips everything up to the last dot, so
        // ".main.my.activity.LoginActivity" becomes "LoginActivity".
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Taps a drawer row; its icon and text. */
    private static String row(MainActivity a, int i) throws Exception {
        Thread.sleep(1001); // past the guard against fast clicks
        // getChildAt counts from the first visible child, so index i is the drawer row at position
        // i only while the list sits at its top.
        ViewGroup row = (ViewGroup) ((ListView) a.findViewById(R.id.draw_recyclerView)).getChildAt(i);
        ((ListView) row.getParent()).performItemClick(row, i, i);
        // The icon's resource id is read back from the drawable's shadow and turned into its entry
        // name on the next line.
        int icon = shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId();
        return a.getResources().getResourceEntryName(icon) + " " + text(row.getChildAt(1));
    }

    @Test
    public void startShowsTheTabsTurnedOnAndTheFirstTabsContent() {
        MainActivity a = replied();
        assertEquals("[现金] 贷款 攻略 资讯 我的 Wealth", screen(a));
        // Waits until an indented line follows the WealthFragment heading, i.e. the fragment has
        // content to describe.
        Harness.waitFor(() -> Launcher.describe(a).contains("WealthFragment:\n  "));
    }

    @Test
    public void eachListedFlagCombinationSelectsItsTab() {
        // Digit i of each case string sets flags[i], in this order.
        String[] flags = {"is_display_xianjin", "is_display_more", "is_display_gl", "is_display_zixun"};
        // Each case holds four flag digits, a space, then the expected screen. For "0011", xianjin
        // and more are off and gl and zixun are on, so the tabs are 攻略 资讯 我的 with 攻略 selected and
        // LetterTreasureFragment shown; "0000" leaves only 我的.
        for (String c : new String[] {"1100 [现金] 贷款 我的 Wealth", "0000 [我的] My", "0011 [攻略] 资讯 我的 LetterTreasure",
                "0111 [贷款] 攻略 资讯 我的 Loan", "0001 [资讯] 我的 Information", "0010 [攻略] 我的 LetterTreasure",
                "0100 [贷款] 我的 Loan", "1000 [现金] 我的 Wealth", "1110 [现金] 贷款 攻略 我的 Wealth", "1101 [现金] 贷款 资讯 我的 Wealth",
                "1011 [现金] 攻略 资讯 我的 Wealth", "1010 [现金] 攻略 我的 Wealth", "0110 [贷款] 攻略 我的 Loan", "0101 [贷款] 资讯 我的 Loan", "1001 [现金] 资讯 我的 Wealth"}) {
            for (int i = 0; i < 4; i++) {
                set(flags[i], c.charAt(i) - '0');
            }
            // substring(5) drops the digits and the space; a fresh start is needed on each pass so
            // the new flags are read.
            assertEquals(c.substring(5), screen(replied()));
        }
    }

    @Test
    public void tabButtonShowsItsFragmentAndColoursItsIconAndText() {
        MainActivity a = replied();
        a.findViewById(R.id.layout3).performClick();
        Launcher.idle(50);
        String look = "";
        // The selected 我的 button (layout3) is read last to match the expected order. Each button
        // adds its icon's resource name, then "*" for the selected text colour R.color.button, a
        // blank for buntton_text and "?" for any other colour.
        for (int b : new int[] {R.id.layout1, R.id.layout2, R.id.layout4, R.id.layout5, R.id.layout3}) {
            ViewGroup button = a.findViewById(b);
            int colour = ((TextView) button.getChildAt(1)).getCurrentTextColor();
            look += a.getResources().getResourceEntryName(shadowOf(button.getChildAt(0).getBackground()).getCreatedFromResId())
                    + (colour == a.getColor(R.color.button) ? "* " : colour == a.getColor(R.color.buntton_text) ? " " : "? ");
        }
        assertEquals("loan2 moreselect2 raiders2 info2 my1* 现金 贷款 攻略 资讯 [我的] My", look + screen(a));
    }

    @Test
    public void updateListsThePromptDownloadsAndCancelClosesItOrTheForcedApp() {
        set("latest", 4);
        // With latest set to 4, the start brings up the update AlertDialog.
        MainActivity a = Harness.startApp();
        Dialog d = dialog(true);
        assertEquals("1、新增借款攻略频道\n2、优化产品列表加载速度\n3、修复已知问题", text(d.findViewById(android.R.id.message)));
        tap(d, Dialog.BUTTON_POSITIVE); // no download manager
        // Without the downloads provider package, the positive button opens this app's details
        // settings instead of downloading.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // Adding a package named com.android.providers.downloads lets the next positive tap
        // enqueue a download.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        set("oldest", 4);
        Harness.startApp();
        tap(dialog(true), Dialog.BUTTON_POSITIVE);
        // The first enqueued request's URL is built from version 4.
        DownloadManager.Request r = shadowOf((DownloadManager) app.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("http://127.0.0.1:8089/apk/update-4.apk", shadowOf(r).getUri().toString());
        a = Harness.startApp();
        tap(dialog(true), Dialog.BUTTON_NEGATIVE);
        // Once oldest is also 4, cancel finishes the activity instead of just closing the prompt.
        assertTrue(a.isFinishing());
        Harness.leave(a); // its end lets go of the update's receiver
    }

    @Test
    public void popUpShowsOnceADayClosesAndOpensItsPage() {
        Harness.startApp();
        Dialog d = dialog(false);
        d.findViewById(R.id.close).performClick();
        assertFalse(d.isShowing());
        // A second start the same day; idling 300 ms gives any pop-up time to show.
        replied();
        Launcher.idle(300);
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // not again the same day
        // Moves the stored "timedata" 90,000,000 ms (25 hours) into the past, so the next start
        // counts as a new day.
        app.getSharedPreferences("ruyiqb", 0).edit().putLong("timedata", System.currentTimeMillis() - 90000000).commit();
        MainActivity a = Harness.startApp();
        ImageView image = dialog(false).findViewById(R.id.image);
        // The pop-up image loads asynchronously; the click needs it loaded.
        Harness.waitFor(() -> image.getDrawable() != null);
        image.performClick();
        Activity page = Harness.next(a, com.example.lqbs.addfunction.WebViewActivity2.class);
        assertEquals("晨光分期", text(page.findViewById(R.id.toolbar_title)));
        assertEquals("http://127.0.0.1:8089/page/popup", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void leavingBeforeTheRepliesShowsNoUpdateOrPopUp() {
        set("latest", 4);
        // The activity is created and left inside whileRepliesWait, so the update reply (latest 4)
        // and the pop-up reply arrive after it is gone; no dialog may show.
        Harness.whileRepliesWait(() -> Harness.leave(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void drawerOpensFromTheLoanTabAndItsRowsOpenTheirScreens() throws Exception {
        // Logs in as member "0" so the drawer's login text shows this phone number.
        SystemParams.getInstance().setUserInfo("0", "13900000000");
        MainActivity a = replied();
        a.findViewById(R.id.layout2).performClick();
        Launcher.idle(50);
        ViewGroup bar = a.getSupportFragmentManager().findFragmentByTag("loan").getView().findViewById(R.id.toolbar);
        bar.getChildAt(1).performClick(); // its navigation icon
        DrawLayoutTwo drawer = a.findViewById(R.id.draw_layout);
        // 50 passes of 20 ms idle plus computeScroll step the drawer's opening through about one
        // second.
        for (int i = 0; i < 50; i++) {
            Launcher.idle(20);
            drawer.computeScroll(); // as frames would
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        String shown = text(a.findViewById(R.id.login_text));
        // Rows 0 to 5 each start an activity; next consumes it, so each pass sees only its own.
        for (int i = 0; i < 6; i++) {
            shown += ", " + row(a, i) + " " + next(a);
        }
        assertEquals("13900000000, message 我的消息 MessageActivity, xzgl 下载管理 AppDownloadManagerActivity, commonproblem 常见问题 "
                + "CommonProblemActivity, feedback 意见反馈 FeedbackActivity, gywm 关于我们 AboutActivity, swhz 商务合作 CooperationActivity", shown);
        // Row 7 of the list (index 6) starts nothing and only shows a toast.
        row(a, 6);
        assertEquals("暂无更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadMessagesShowUntilLogout() throws Exception {
        // The phone ends in nanoTime mod 100,000,000, so each run logs in a new member with no
        // messages yet.
        String service = "http://127.0.0.1:8089/?service=", login = service + "User.login&password=1&phone=139" + System.nanoTime() % 100000000;
        String id = new JsonParser().parse(new InputStreamReader(new URL(login).openStream())).getAsJsonObject().get("data").getAsString();
        // Each clickApply call, as the asserts below show, adds one unread message: 100 in all.
        for (int i = 0; i < 100; i++) {
            new URL(service + "Prod.clickApply&id=1&member_id=" + id).openStream().close();
        }
        SystemParams.getInstance().setUserInfo(id, "13900000001");
        MainActivity a = Harness.startApp();
        View count = a.findViewById(R.id.msg_num);
        Harness.waitFor(count::isShown);
        // The badge on the tab bar caps at "99+", while the 我的 tab shows the full 100 and the
        // badge broadcast carries 100.
        assertEquals("99+", text(count));
        assertEquals(100, shadowOf(app).getBroadcastIntents().get(0).getIntExtra("badge_count", 0));
        a.findViewById(R.id.layout3).performClick();
        Launcher.idle(50);
        assertEquals("13900000001 100", text(a.findViewById(R.id.my_phone)) + " " + text(a.findViewById(R.id.my_msg_num)));
        a.findViewById(R.id.finish).performClick(); // the logout row asks first
        tap(dialog(true), Dialog.BUTTON_POSITIVE);
        // After logout, both texts fall back to 登录, the login state is false and the badge is
        // hidden.
        assertEquals("登录 登录 false false", text(a.findViewById(R.id.login_text)) + " " + text(a.findViewById(R.id.my_phone)) + " "
                + SystemParams.getInstance().isLoginiIn() + " " + count.isShown());
        // Logged out, both the messages row and the login button lead to LoginActivity.
        row(a, 0);
        a.findViewById(R.id.login).performClick();
        assertEquals("LoginActivity LoginActivity", next(a) + " " + next(a));
    }

    @Test
    public void startsAreCountedPerDeviceAtStartAndRestart() {
        // A new ANDROID_ID each run, so the server's start count for it begins at zero.
        String device = "device-" + System.nanoTime();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        MainActivity a = Harness.startApp();
        Harness.waitFor(() -> Harness.backend().starts(device) == 1);
        // A restart alone must add a second count.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(a);
        Harness.waitFor(() -> Harness.backend().starts(device) == 2);
    }

    @Test
    public void backWarnsFirstAndLeavesOnASecondPressWithinThreeSeconds() {
        MainActivity a = Harness.startApp();
        a.onBackPressed();
        assertEquals("再按一次退出了哦", ShadowToast.getTextOfLatestToast());
        // 3100 ms passes the three-second window, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
