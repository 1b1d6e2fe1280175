/*
 * Lists bank phone numbers from the bundled Json.BankTelJson string and opens the dialer on tap.
 * initView parses the JSON and binds it; initListener, run after it by BaseActivity, wires the
 * back arrow and the row clicks, which depend on banks being set.
 */
package com.example.lqbs.main.lettertreasure.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.information.bean.Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Describe:银行电话，点击拨号
 */
@ContentView(R.layout.a_layout_list)
public class BankTelActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.list)
    private ListView listView;

    /**
     * Kept so the click handler can read the tapped row; it is the same list given to the adapter,
     * so adapter positions index it directly.
     */
    private List<Map<String, String>> banks;

    @Override
    protected void initView() {
        toolbarTitle.setText("银行电话");
        toolbar.setNavigationIcon(R.mipmap.fh);
        Map<String, List<Map<String, String>>> json = new Gson().fromJson(Json.BankTelJson,
                new TypeToken<Map<String, List<Map<String, String>>>>() {
                }.getType());
        banks = json.get("list");
        listView.setAdapter(new SimpleAdapter(this, banks, R.layout.a_item_text,
                new String[]{"name", "tel"}, new int[]{R.id.item_title, R.id.item_value}));
    }

    @Override
    protected void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only fills in the dialer with the number and needs no call
                // permission; a row without "tel" yields the URI "tel:null".
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + banks.get(position).get("tel"))));
            }
        });
    }
}
