/*
 * Shows a fixed table of five loan rate rows with a back arrow; no network or stored data is
 * involved.
 */
package com.example.lqbs.main.lettertreasure.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.lettertreasure.bean.InterestRateBean;

import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Describe:贷款基准利率
 */
@ContentView(R.layout.a_layout_list)
public class LendingRatesActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.list)
    private ListView listView;

    @Override
    protected void initView() {
        toolbarTitle.setText("贷款利率");
        toolbar.setNavigationIcon(R.mipmap.fh);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ArrayAdapter is told item_title is its text view, so super.getView first writes each
        // bean's toString() there; getView then overwrites it with the title and fills item_value
        // with the rate, so row 0 shows its title beside "4.35%". Arrays.asList gives a fixed-size
        // list, so add or remove on this adapter would throw UnsupportedOperationException.
        listView.setAdapter(new ArrayAdapter<InterestRateBean>(this, R.layout.a_item_text, R.id.item_title, Arrays.asList(
                new InterestRateBean("短期贷款(一年以内)", "4.35%"),
                new InterestRateBean("中长期贷款(一至五年)", "4.75%"),
                new InterestRateBean("中长期贷款(五年以上)", "4.90%"),
                new InterestRateBean("公积金贷款(五年以下)", "2.75%"),
                new InterestRateBean("公积金贷款(五年以上)", "3.25%"))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Calling super first keeps ArrayAdapter's view creation and reuse of convertView.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.item_title)).setText(getItem(position).getTitle());
                ((TextView) view.findViewById(R.id.item_value)).setText(getItem(position).getInterestRateValue());
                return view;
            }
        });
    }
}
