package com.example.lqbs.main.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lqbs.Harness;
import com.example.lqbs.MainActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.loan.activity.DetailsActivity;
import com.example.lqbs.main.loan.activity.ItemDetailsActivity;
import com.example.lqbs.main.loan.activity.WebViewActivity;
import com.example.lqbs.main.my.activity.AppDownloadManagerActivity;
import com.example.lqbs.main.my.activity.LoginActivity;
import com.example.lqbs.util.config.SystemParams;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class LoanFlowTest {

    /**
     * Set by openLoanTab; the tests read started activities from it.
     */
    private MainActivity main;

    @Test
    public void tilesOpenTheirCategory() {
        openLoanTab();
        int[] tiles = {R.id.zxcp_layout, R.id.jsd_layout, R.id.ded_layout, R.id.xyd_layout};
        for (int i = 0; i < 4; i++) {
            ViewGroup tile = main.findViewById(tiles[i]);
            tile.performClick();
            Intent it = started(main, DetailsActivity.class);
            // Tile i sends id i+1 and its first child's text as the title, for example "1" plus
            // the first tile's label.
            assertEquals((i + 1) + text(tile.getChildAt(0)), it.getStringExtra("id") + it.getStringExtra("title"));
        }
    }

    @Test
    public void hotGridLoadsPagesUntilTheLast() {
        LRecyclerView grid = openLoanTab();
        // Each upward drag loads one more page: 8 items grow to 16, then 18.
        for (int n : new int[] {16, 18}) {
            drag(grid, 300, -500);
            Harness.waitFor(() -> items(grid) == n);
        }
        drag(grid, 300, -500);
        // With 18 items, the header at 0 and items at 1 to 18, the footer sits at row 19.
        assertEquals("没有更多了", text(row(grid, 19)));
    }

    @Test
    public void hotProductNeedsLoginThenOpensApplyPage() throws Exception {
        View product = row(openLoanTab(), 1);
        product.performClick();
        // Not logged in, the first tap goes to login and nothing else.
        started(main, LoginActivity.class);
        String member = login();
        product.performClick();
        // After login, the apply check runs asynchronously before the page starts.
        Harness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        WebViewActivity web = Harness.next(main, WebViewActivity.class);
        // The server has recorded the apply with a create time for this member.
        assertTrue(post("Apply.checkifapply", "member_id=" + member).contains("\"create_time\":\""));
        assertEquals("青禾借", text(web.findViewById(R.id.toolbar_title)));
        WebView view = web.findViewById(R.id.webView);
        String page = shadowOf(view).getLastLoadedUrl();
        // Reads the served page and takes the first http link ending in .apk.
        String apk = new Scanner(new URL(page).openStream()).findWithinHorizon("http[^\"]+\\.apk", 0);
        // The WebViewClient claims the apk link and starts the download manager with the product's
        // name, link and logo.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, apk));
        Intent it = started(web, AppDownloadManagerActivity.class);
        assertEquals("青禾借" + apk, it.getStringExtra("name") + it.getStringExtra("url"));
        assertTrue(it.getStringExtra("img_url").endsWith("/img/logo-1.png"));
    }

    @Test
    public void categoryListEndsAndRefreshesToPageOne() {
        LRecyclerView list = openCategory().findViewById(R.id.recyclerView);
        assertEquals("云朵钱袋|额度：500-5000元|日利率 0.09%|", text(row(list, 1), R.id.name, R.id.money, R.id.rate));
        drag(list, 300, -500);
        // After one load-more the 5 items stay the same and the footer at row 6 reads "no more".
        assertEquals("没有更多了", text(row(list, 6)));
        drag(list, 100, 600);
        drag(list, 100, 600);
        assertEquals("正在刷新...", text(row(list, 0)));
        Harness.waitFor(() -> row(list, 0).getLayoutParams().height == 0);
        // The refresh leaves page 1's 5 items.
        assertEquals(5, items(list));
    }

    @Test
    public void productDetailsShowTheProductAndApplyNeedsLogin() throws Exception {
        ItemDetailsActivity item = openProduct();
        assertEquals("云朵钱袋|放款时间：10分钟|7天-30天|0.09%|5000元|1、年满18周岁\n2、有稳定收入|1、身份证\n2、手机运营商认证|到期还款|",
                text(item.getWindow().getDecorView(), R.id.text_title, R.id.fksj, R.id.qx, R.id.llv, R.id.zded, R.id.sqtj, R.id.sxzl, R.id.hkfs));
        item.findViewById(R.id.send).performClick();
        started(item, LoginActivity.class);
        String member = login();
        item.findViewById(R.id.send).performClick();
        Intent it = started(item, WebViewActivity.class);
        // The apply page's URL ends in this product's id, 6.
        assertTrue((it.getStringExtra("title") + it.getStringExtra("url")).matches("云朵钱袋http.*/page/apply/6"));
        // After this apply the member has exactly one message.
        assertTrue(post("Apply.checkifapply", "member_id=" + member).contains("\"msg_count\":\"1\""));
    }

    @Test
    public void leavingBeforeTheProductRepliesOpensAndFillsNothing() {
        View product = row(openLoanTab(), 1);
        Harness.whileRepliesWait(() -> {
            product.performClick();
            Harness.leave(main);
        });
        // The product's reply came after main was left, so nothing started.
        assertNull(shadowOf(main).peekNextStartedActivity());
        DetailsActivity details = openCategory();
        ItemDetailsActivity[] item = new ItemDetailsActivity[1];
        Harness.whileRepliesWait(() -> {
            row(details.findViewById(R.id.recyclerView), 1).performClick();
            Harness.leave(item[0] = Harness.next(details, ItemDetailsActivity.class));
        });
        // The details reply came after the screen was left, so its title stays empty.
        assertEquals("", text(item[0].findViewById(R.id.text_title)));
    }

    private LRecyclerView openLoanTab() {
        main = Harness.startApp();
        main.findViewById(R.id.layout2).performClick();
        Launcher.idle(50);
        View tab = main.getSupportFragmentManager().findFragmentByTag("loan").getView();
        LRecyclerView grid = tab.findViewById(R.id.recyclerView);
        // Ready once the grid shows 8 items and mk_image is GONE.
        Harness.waitFor(() -> items(grid) == 8 && tab.findViewById(R.id.mk_image).getVisibility() == View.GONE);
        Launcher.idle(100);
        // Drops intents started so far, so started and next only see what the test caused.
        shadowOf(main).clearNextStartedActivities();
        return grid;
    }

    private DetailsActivity openCategory() {
        openLoanTab();
        main.findViewById(R.id.jsd_layout).performClick();
        DetailsActivity details = Harness.next(main, DetailsActivity.class);
        Harness.waitFor(() -> items(details.findViewById(R.id.recyclerView)) == 5);
        return details;
    }

    private ItemDetailsActivity openProduct() {
        DetailsActivity details = openCategory();
        row(details.findViewById(R.id.recyclerView), 1).performClick();
        ItemDetailsActivity item = Harness.next(details, ItemDetailsActivity.class);
        Harness.waitFor(() -> item.<ImageView>findViewById(R.id.image).getDrawable() != null
                && item.findViewById(R.id.mk_image).getVisibility() == View.GONE);
        return item;
    }

    private static String login() throws Exception {
        // "1" plus nanoTime mod 10,000,000,000 gives a new phone, and so a new member, on each
        // call.
        String phone = "1" + System.nanoTime() % 10000000000L;
        // Keeps only the digits of the reply's "data" field, the member id.
        String id = post("User.login", "phone=" + phone + "&password=1").replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        SystemParams.getInstance().setUserInfo(id, phone);
        return id;
    }

    private static String post(String service, String form) throws Exception {
        URLConnection c = new URL("http://127.0.0.1:8089/?service=" + service).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes());
        // The "\\A" delimiter makes the whole reply one token.
        return new Scanner(c.getInputStream()).useDelimiter("\\A").next();
    }

    private static Intent started(Activity from, Class<?> type) {
        Harness.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), it.getComponent().getClassName());
        return it;
    }

    private static void drag(View list, float from, float to) {
        // Start, midpoint, end, end: from 300 to -500 gives 300, -100, -500, -500.
        float[] ys = {from, (from + to) / 2, to, to};
        for (int i = 0; i < 4; i++) {
            // The action codes are MotionEvent's DOWN (0), MOVE (2), MOVE, UP (1), with event
            // times i*i*100 = 0, 100, 400, 900 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * i * 100, new int[] {0, 2, 2, 1}[i], 100, ys[i], 0));
        }
        Launcher.idle(100);
    }

    private static int items(LRecyclerView list) {
        // Minus the refresh header and the footer rows.
        return list.getAdapter().getItemCount() - 2;
    }

    private static View row(LRecyclerView list, int position) {
        // Scrolling first lays the row out; otherwise findViewHolderForAdapterPosition could find
        // no holder.
        list.scrollToPosition(position);
        Launcher.idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int... ids) {
        // With no ids, view must itself be a TextView; with ids, each child's text is followed by
        // "|", e.g. "a|b|".
        String shown = ids.length == 0 ? ((TextView) view).getText().toString() : "";
        for (int id : ids) {
            shown += text(view.findViewById(id)) + "|";
        }
        return shown;
    }
}
