/*
 * Robolectric tests for the strategy tab (layout4) of MainActivity. Before each test it is opened
 * and left to wait until the list holds its 7 rows. Tests check the article images, a load-more
 * followed by pull-to-refresh, and the article page. They also check the four header buttons that
 * open the bank phone list, the lending rates and two server-served pages. row reads a laid-out
 * row by adapter position, drag sends a synthetic finger drag, and assertPage also fetches the
 * page's URL to check its content.
 */
package com.example.lqbs.main.lettertreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lqbs.Harness;
import com.example.lqbs.MainActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.information.activity.ItemDetailsActivitys;
import com.example.lqbs.main.lettertreasure.activity.BankTelActivity;
import com.example.lqbs.main.lettertreasure.activity.CreditCardActivity;
import com.example.lqbs.main.lettertreasure.activity.LendingRatesActivity;
import com.example.lqbs.main.lettertreasure.activity.PurchaseActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class LetterTreasureTest {
    /**
     * The local server's root that every checked page URL starts with.
     */
    private static final String BASE = "http://127.0.0.1:8089/";
    private MainActivity main;
    private LRecyclerView list;

    /** Opens the strategy tab; rows: refresh header, button header, the stand-in's 4 articles, footer. */
    @Before
    public void openTab() {
        main = Harness.startApp();
        main.findViewById(R.id.layout4).performClick();
        Launcher.idle(100);
        list = main.getSupportFragmentManager().findFragmentByTag("letter").getView().findViewById(R.id.recycler);
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 7);
        // The extra idle lets the rows lay out, so row finds their views.
        Launcher.idle(100);
    }

    @Test
    public void showsArticleImagesUnderHeader() {
        // This tab's layout has no toolbar.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("letter").getView().findViewById(R.id.toolbar));
        assertTrue(row(1).findViewById(R.id.banktel).isShown());
        // Position 2 is the first article; its row view is an ImageView whose picture loads
        // asynchronously.
        ImageView first = (ImageView) row(2);
        Harness.waitFor(() -> first.getDrawable() != null);
    }

    /** After a load-more (page 2), a pull down at the top reloads page 1 in place of the list. */
    @Test
    public void pullDownAfterLoadMoreReplacesList() {
        // Scrolling 5000 px down reaches the end, which loads page 2; the footer at position 6
        // then reads "no more".
        list.scrollBy(0, 5000);
        assertEquals("没有更多了", ((TextView) row(6)).getText().toString());
        list.scrollBy(0, -5000);
        TextView header = (TextView) row(0);
        // From the top, a 500 px drag down pulls the refresh header.
        drag(100, 600);
        assertEquals("正在刷新...", header.getText().toString());
        // A header height of 0 means the refresh has ended; the count is back to 7 because page 1
        // replaced the page-2 rows.
        Harness.waitFor(() -> header.getLayoutParams().height == 0);
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void tapOpensArticlePage() {
        row(2).performClick();
        WebView web = Harness.next(main, ItemDetailsActivitys.class).findViewById(R.id.webView);
        assertEquals(BASE + "page/article/1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bankTelListsBanksAndDials() {
        row(1).findViewById(R.id.banktel).performClick();
        BankTelActivity screen = Harness.next(main, BankTelActivity.class);
        ListView banks = screen.findViewById(R.id.list);
        assertEquals(31, banks.getAdapter().getCount());
        assertRow(banks, 0, "中国工商银行", "95588");
        // Position 6 of the bank list; its number is dialled with ACTION_DIAL and a "tel:" URI.
        banks.performItemClick(null, 6, 6);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-64099988", dial.getDataString());
    }

    @Test
    public void lendingRatesListsRates() {
        row(1).findViewById(R.id.lendingrates).performClick();
        ListView rates = Harness.next(main, LendingRatesActivity.class).findViewById(R.id.list);
        assertEquals(5, rates.getAdapter().getCount());
        assertRow(rates, 0, "短期贷款(一年以内)", "4.35%");
    }

    @Test
    public void creditCardAndPurchaseShowServedPages() throws Exception {
        row(1).findViewById(R.id.creditcard).performClick();
        assertPage(Harness.next(main, CreditCardActivity.class), "信用卡", "page/creditcard", "青春卡");
        row(1).findViewById(R.id.purchase).performClick();
        assertPage(Harness.next(main, PurchaseActivity.class), "贷款购物", "page/purchase", "首付");
    }

    /** Drags a finger down the list from fromY to toY in five moves. */
    private void drag(int fromY, int toY) {
        // All events share one down time, with moves 20 ms apart and the up 120 ms after the down.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // Splits the drag into five equal steps; from 100 to 600 it gives y = 200, 300, 400,
            // 500, 600.
            int y = fromY + (toY - fromY) * i / 5;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private View row(int position) {
        // findViewByPosition returns null for a position that is not laid out, so callers scroll
        // first when needed.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void assertRow(ListView list, int position, String title, String value) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals(value, ((TextView) row.findViewById(R.id.item_value)).getText().toString());
    }

    private static void assertPage(Activity screen, String title, String path, String text) throws Exception {
        assertEquals(title, ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(BASE + path, url);
        // Fetches the loaded URL from the server and decodes it as UTF-8 to check the page holds
        // the expected text.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains(text));
    }
}
