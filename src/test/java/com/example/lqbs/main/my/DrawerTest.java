/*
 * Robolectric tests for the screens behind the drawer's rows. These are about, common problems,
 * cooperation, feedback and the download manager, plus the DrawLayoutActivity panel. open starts
 * the app with the phone-state permission and taps a row by index until an activity starts.
 * download rebuilds the download manager with a product's name, URL and logo. task, progress and
 * tapDownloaded read its two tabs. The download tests use the local server or a hand-run socket
 * server. The feedback tests share the feedback field and check input order and what the server
 * stores.
 */
package com.example.lqbs.main.my;

import static org.junit.Assert.*;
import static com.example.lqbs.Harness.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Environment.*;

import android.app.Activity;
import android.content.*;
import android.support.design.widget.TabLayout;
import android.view.*;
import android.widget.*;

import com.example.lqbs.*;
import com.example.lqbs.main.my.activity.*;
import com.example.lqbs.main.my.fragment.DownloadFragment;
import com.example.lqbs.util.config.SystemParams;

import java.io.*;
import java.net.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** The app's start, its phone-state permission granted. */
    static MainActivity start() {
        // The permission is granted before the start so the app can read phone state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        return startApp();
    }

    /** Taps a drawer row (again past MainActivity's 1 s guard). */
    static <T extends Activity> T open(int row, Class<T> type) {
        MainActivity main = start();
        ListView rows = main.findViewById(R.id.draw_recyclerView);
        // The click is retried until an activity start is recorded, which covers clicks dropped by
        // the one-second guard.
        waitFor(() -> rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row)
                && shadowOf(main).peekNextStartedActivity() != null);
        return next(main, type);
    }

    static String text(Object in, int id) {
        // Takes a View, or an Activity whose decor view is searched.
        return ((TextView) (in instanceof View ? (View) in : ((Activity) in).getWindow().getDecorView()).findViewById(id)).getText().toString();
    }

    static AppDownloadManagerActivity download(String url) {
        // Only the launching intent of the opened manager is kept; a fresh activity is built from
        // it with the product's extras.
        Intent it = open(1, AppDownloadManagerActivity.class).getIntent();
        it.putExtra("name", "松果借").putExtra("url", url).putExtra("img_url", "http://127.0.0.1:8089/img/logo-3.png");
        return Robolectric.buildActivity(AppDownloadManagerActivity.class, it).setup().get();
    }

    static View tab(AppDownloadManagerActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(i).select();
        // Relies on fragment i belonging to tab i.
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    static File apk(String name) {
        // Downloaded files are looked for under the public Downloads folder in okhttp/download,
        // named by product.
        return new File(getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS), "okhttp/download/" + name);
    }

    @Test
    public void aboutShowsTheProductFromTheServer() {
        // The first about screen is left before its reply arrives; the second must still fill in.
        whileRepliesWait(() -> leave(open(4, AboutActivity.class)));
        var about = open(4, AboutActivity.class);
        // Ready once the content has three lines and the logo has loaded.
        waitFor(() -> text(about, R.id.about_content).split("\n").length == 3 && ((ImageView) about.findViewById(R.id.logo)).getDrawable() != null);
        assertEquals("借款小助手", text(about, R.id.appname));
    }

    @Test
    public void commonProblemOpensItsAnswer() {
        var problems = open(2, CommonProblemActivity.class);
        ListView list = problems.findViewById(R.id.listView);
        var answers = problems.getResources().getStringArray(R.array.problem_answers);
        assertEquals(answers.length, list.getCount());
        list.performItemClick(null, 2, 2);
        var detail = next(problems, CommonProblemsActivity.class);
        // The detail shows the question at position 2 followed by answers[2].
        assertEquals(list.getItemAtPosition(2) + answers[2], text(detail, R.id.jjbf) + text(detail, R.id.wtxq));
    }

    @Test
    public void cooperationShowsTheContact() {
        assertTrue(text(open(5, CooperationActivity.class), R.id.content).startsWith("商务合作请联系"));
    }

    @Test
    public void drawLayoutActivityIsTheRegisteredDrawerPanel() throws Exception {
        Activity main = startApp();
        // getActivityInfo throws NameNotFoundException if DrawLayoutActivity is not registered.
        main.getPackageManager().getActivityInfo(new ComponentName(main, DrawLayoutActivity.class), 0);
        assertEquals("登录", text(Robolectric.buildActivity(DrawLayoutActivity.class).setup().get(), R.id.login_text));
    }

    /** Product 3 downloaded to the end from the stand-in, as its apply page hands it on. */
    static AppDownloadManagerActivity downloaded() {
        var manager = download("http://127.0.0.1:8089/apk/product-3.apk");
        // Waits until the task's isPosition turns false, which this test takes as the download
        // being done.
        waitFor(() -> !task(manager).isPosition());
        return manager;
    }

    static DownloadFragment task(AppDownloadManagerActivity a) {
        return (DownloadFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    static String progress(AppDownloadManagerActivity a) {
        View view = task(a).getView();
        // The product name and the progress bar's value, e.g. "松果借 50".
        return text(view, R.id.name) + " " + ((ProgressBar) view.findViewById(R.id.progressBar)).getProgress();
    }

    /** Taps the 已下载 tab's row: its name and button, and the type or package of what that started. */
    static String tapDownloaded(AppDownloadManagerActivity manager) {
        var row = ((ViewGroup) tab(manager, 1).findViewById(R.id.list)).getChildAt(0);
        row.findViewById(R.id.install).performClick();
        var it = shadowOf(manager).getNextStartedActivity();
        // An install tap yields a typed intent (the apk MIME type); an open tap yields the package
        // name. The comma separates taps.
        return text(row, R.id.name) + text(row, R.id.install) + " " + (it.getType() != null ? it.getType() : it.getPackage()) + ",";
    }

    @Test
    public void downloadSavesTheGivenUrlWithProgress() {
        var manager = downloaded();
        waitFor(() -> ((ImageView) task(manager).getView().findViewById(R.id.icon)).getDrawable() != null);
        assertEquals("松果借 100", progress(manager));
        // The file is saved under the product's name with .apk.
        assertTrue(apk("松果借.apk").length() > 0);
    }

    @Test
    public void downloadedTabInstallsTheProductThenOpensItOnceInstalled() throws Exception {
        var manager = downloaded();
        String seen = tapDownloaded(manager);
        var product = new ComponentName("com.example.product3", "com.example.product3.Main");
        var launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity for com.example.product3 makes the product count as installed.
        shadowOf(manager.getPackageManager()).addActivityIfNotPresent(product); // installed on the device
        shadowOf(manager.getPackageManager()).addIntentFilterForActivity(product, launcher);
        // Switching to tab 0 means tapDownloaded selects tab 1 anew, where the row's button now
        // reads 打开.
        tab(manager, 0);
        assertEquals("松果借安装 application/vnd.android.package-archive,松果借打开 com.example.product3,", seen + tapDownloaded(manager));
    }

    @Test
    public void startWithADownloadedProductNotInstalledOpensTheDownloadedTab() {
        downloaded();
        // With a downloaded, uninstalled product, the start opens the manager with position false.
        assertFalse(next(start(), AppDownloadManagerActivity.class).getIntent().getBooleanExtra("position", true));
    }

    @Test
    public void backDuringADownloadReopensItsTabWhereItGoesOn() throws Exception {
        // An ephemeral loopback port with a backlog of 1 lets the test send the download body in
        // two halves.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            var manager = download("http://127.0.0.1:" + server.getLocalPort() + "/apk/product-3.apk");
            try (Socket client = server.accept()) {
                var request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Skips the request headers up to the blank line.
                while (!request.readLine().isEmpty()) {
                }
                var body = client.getOutputStream();
                // 200 bytes are announced and 100 sent, so progress stops at 50.
                body.write("HTTP/1.1 200 OK\r\nContent-Length: 200\r\n\r\n".getBytes());
                body.write(new byte[100]);
                body.flush();
                waitFor(() -> progress(manager).equals("松果借 50"));
                manager.onBackPressed();
                // A new start reopens the manager with position true and the same task still at
                // 50.
                var reopened = next(start(), AppDownloadManagerActivity.class);
                assertEquals("true 松果借 50", reopened.getIntent().getBooleanExtra("position", false) + " " + progress(reopened));
                // The remaining 100 bytes bring it to 100.
                body.write(new byte[100]);
                body.flush();
                waitFor(() -> progress(reopened).equals("松果借 100"));
            }
        }
    }

    /**
     * The feedback screen the helpers act on; each test sets it.
     */
    FeedbackActivity feedback;

    void tap(int... ids) {
        for (int id : ids) {
            feedback.findViewById(id).performClick();
        }
    }

    String send(String content, String phone) {
        ((EditText) feedback.findViewById(R.id.content)).setText(content);
        ((EditText) feedback.findViewById(R.id.phone_number)).setText(phone);
        tap(R.id.send);
        // The reply is read from the latest toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Member 1 sends: the member and types stored. */
    String stored(int... types) {
        SystemParams.getInstance().setUserInfo("1", "13800000001");
        feedback = open(3, FeedbackActivity.class);
        tap(types);
        // nanoTime makes the content unique, so the stored entry can be found by it.
        String content = "反馈 " + System.nanoTime();
        send(content, "13800000001");
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // Returns member_id followed by type for that entry, e.g. "1其他,".
        return backend().feedback().stream().filter(e -> content.equals(e.get("content"))).map(e -> e.get("member_id") + e.get("type")).findFirst().get();
    }

    @Test
    public void feedbackChecksLoginThenTypeContentPhone() {
        feedback = open(3, FeedbackActivity.class);
        // Checks run in order: login, type, content (blank counts as empty), then phone.
        assertEquals("请先登录", send("", ""));
        SystemParams.getInstance().setUserInfo("1", "13800000001");
        assertEquals("请选择问题类型", send("", ""));
        tap(R.id.layout2);
        assertEquals("请输入详细信息", send("  ", ""));
        assertEquals("请输入联系方式", send("打不开", " "));
    }

    @Test
    public void feedbackIsStoredWithItsTypesAndCloses() {
        // layout1 and layout3 are stored comma-joined in either order.
        assertTrue(stored(R.id.layout1, R.id.layout3).matches("1(审核进度,APP太丑|APP太丑,审核进度),"));
    }

    @Test
    public void feedbackOtherExcludesTheFourTypes() {
        // With 其他 (layout5) tapped last, only 其他 is stored.
        assertEquals("1其他,", stored(R.id.layout5, R.id.layout1, R.id.layout2, R.id.layout5));
    }
}
