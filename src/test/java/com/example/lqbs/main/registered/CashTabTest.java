/*
 * Checks what the cash tab shows: the amount bar, the send button, and the review state that
 * follows an application. The tab's page is found as the child fragment in wealth_frame of the
 * fragment tagged "wealth", and tests wait on its class. It reuses the login, apply, tab, text and
 * resume helpers from MyTabTest. Some cases sign in as a new user; one uses a fixed account that
 * already has an older application.
 */
package com.example.lqbs.main.registered;

import static com.example.lqbs.main.my.MyTabTest.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.lqbs.Harness;
import com.example.lqbs.MainActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.loan.activity.ItemDetailsActivity;
import com.example.lqbs.main.loan.activity.WebViewActivity;
import com.example.lqbs.main.registered.activity.SendResultActivity;
import com.example.lqbs.main.registered.fragment.*;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashTabTest {

    /**
     * Returns null until the wealth fragment is added. Callers poll it inside waitFor, so an early
     * null just means not yet.
     */
    private static Fragment shown(MainActivity main) {
        Fragment wealth = main.getSupportFragmentManager().findFragmentByTag("wealth");
        return wealth == null ? null : wealth.getChildFragmentManager().findFragmentById(R.id.wealth_frame);
    }

    private static MainActivity amountScreen() {
        MainActivity main = Harness.startApp();
        // maxText being filled shows that the amount reply has arrived.
        Harness.waitFor(() -> shown(main) instanceof RegisteredFragment2 && ((TextView) main.findViewById(R.id.maxText)).length() > 0);
        return main;
    }

    /** Taps send once the reply is in and past the guard against fast clicks (an earlier test's tap sets it). */
    private static void send(MainActivity main) {
        Launcher.idle(1001);
        shown(main).getView().findViewById(R.id.send).performClick();
    }

    /**
     * Switches to the cash tab, waits for the given page, and taps its send button, which must
     * bring up the loan fragment. It then opens the result screen from the My tab and returns that
     * screen's title once the title is filled.
     */
    private static String review(MainActivity main, Class<?> screen) {
        tab(main, R.id.layout1);
        Harness.waitFor(() -> screen.isInstance(shown(main)));
        shown(main).getView().findViewById(R.id.send).performClick();
        Harness.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("loan").isVisible());
        tab(main, R.id.layout3);
        main.findViewById(R.id.my_apply).performClick();
        TextView title = Harness.next(main, SendResultActivity.class).findViewById(R.id.title);
        Harness.waitFor(() -> title.length() > 0);
        return title.getText().toString();
    }

    @Test
    public void noApplicationShowsAmountAtBarStartAndHighlightsTerm() {
        MainActivity main = amountScreen();
        // Progress 50 shows "5000.0" and progress 30 shows "3000.0" at 192. Both fit an amount of
        // progress × 100.
        assertEquals(50, ((SeekBar) main.findViewById(R.id.seekBar1)).getProgress());
        assertEquals("5000.0", text(shown(main).getView(), R.id.je));
        main.findViewById(R.id.index_t).performClick();
        // Tapping a term must turn its label to this ARGB colour.
        assertEquals(0xFFFF6A00, ((TextView) main.findViewById(R.id.index_t_text)).getCurrentTextColor());
    }

    @Test
    public void sendRefusesZeroThenOpensConfiguredProduct() {
        MainActivity main = amountScreen();
        SeekBar bar = main.findViewById(R.id.seekBar1);
        bar.setProgress(0);
        // Clicked directly instead of through send(): the zero amount is refused at once, so there
        // is nothing to wait for.
        main.findViewById(R.id.send).performClick();
        assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());
        bar.setProgress(30);
        assertEquals("3000.0", text(shown(main).getView(), R.id.je));
        send(main);
        // The product opened is given by its id extra, which must be "6".
        assertEquals("6", Harness.next(main, ItemDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void applicationWithinThreeMinutesIsUnderReview() throws Exception {
        MainActivity main = login(null, "pw");
        apply();
        assertEquals("提交成功！", review(main, ReviewFragment.class));
    }

    @Test
    public void applicationOlderThanThreeMinutesFailed() {
        // The fixed account 13800000002 with password 123456 gets the failure page rather than the
        // review page.
        assertEquals("审核失败", review(login("13800000002", "123456"), ReviewFailureFragment.class));
    }

    @Test
    public void applyingFromTheCashTabShowsReviewOnReturn() {
        MainActivity main = login(null, "pw");
        tab(main, R.id.layout1);
        Harness.waitFor(() -> shown(main) instanceof RegisteredFragment2);
        send(main);
        ItemDetailsActivity item = Harness.next(main, ItemDetailsActivity.class);
        // Waits for mk_image to be hidden before tapping the detail screen's send button.
        Harness.waitFor(() -> item.findViewById(R.id.mk_image).getVisibility() == View.GONE);
        item.findViewById(R.id.send).performClick();
        Harness.next(item, WebViewActivity.class);
        // Returning to main and resuming must swap the cash tab's page to ReviewFragment.
        resume(main);
        Harness.waitFor(() -> shown(main) instanceof ReviewFragment);
    }

    @Test
    public void sendResultPagesHotProductsAndOpensOne() {
        MainActivity main = login(null, "pw");
        main.findViewById(R.id.my_apply).performClick();
        SendResultActivity result = Harness.next(main, SendResultActivity.class);
        LRecyclerView list = result.findViewById(R.id.recyclerView);
        // The adapter count includes two extra rows besides the 8 products, so 8 + 2 means the
        // first page has arrived.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 8 + 2);
        for (int i = 0; i < 4; i++) {
            // Sends a drag at x = 100. It is DOWN at y 300 (time 0), MOVE to -100 (time 100), MOVE
            // to -500 (time 400), then UP at -500 (time 900). The 800 px upward swipe reaches the
            // list end and asks for the next page.
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * i * 100, new int[] {0, 2, 2, 1}[i], 100, 300 - Math.min(i, 2) * 400, 0));
        }
        // A second page of 8 brings the count to 16 + 2.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 16 + 2);
        list.scrollToPosition(1);
        Launcher.idle(50);
        // Adapter position 1 is the first product, just after the leading extra row.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ItemDetailsActivity details = Harness.next(result, ItemDetailsActivity.class);
        // Checks the id extra "1" and the product title together in one string.
        assertEquals("1青禾借", details.getIntent().getStringExtra("id") + details.getIntent().getStringExtra("title"));
    }
}
