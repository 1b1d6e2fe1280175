/*
 * Opens the news tab (layout5) of a started app and checks that its list holds the server's 8
 * articles and that the first row shows the expected title, read count and time.
 */
package com.example.lqbs.main.information;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lqbs.Harness;
import com.example.lqbs.MainActivity;
import com.example.lqbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Test
    public void newsTabListsArticles() {
        MainActivity main = Harness.startApp();
        main.findViewById(R.id.layout5).performClick();
        Launcher.idle(100);
        // The fragment is found by its "information" tag after the idle lets the tab switch run.
        ListView list = main.getSupportFragmentManager().findFragmentByTag("information").getView().findViewById(R.id.list);
        assertEquals(8, list.getAdapter().getCount());
        // Passing null as the convert view makes the adapter build a fresh row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("现金巴士新手教学，快上车！", text(row, R.id.item_title));
        assertEquals("阅读2341", text(row, R.id.item_subtitle));
        assertEquals("2017-07-04 14：03", text(row, R.id.item_time));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
