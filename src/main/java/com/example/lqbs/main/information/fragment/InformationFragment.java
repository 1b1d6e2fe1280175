/*
 * Shows a static news list: initView sets the toolbar text, parses the bundled Json.jsons string
 * and binds its rows to a ListView.
 */
package com.example.lqbs.main.information.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.lqbs.BaseFragment;
import com.example.lqbs.R;
import com.example.lqbs.main.information.bean.Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * @Describe:资讯的fragment
 */
public class InformationFragment extends BaseFragment {

    @Override
    protected int getLayoutID() {
        return R.layout.a_layout_list;
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("资讯");
        // The JSON must be an object whose "list" key holds an array of string maps; each map's
        // title, subtitle and time values fill the matching item views, and a missing key leaves
        // that view empty.
        Map<String, List<Map<String, String>>> json = new Gson().fromJson(Json.jsons,
                new TypeToken<Map<String, List<Map<String, String>>>>() {
                }.getType());
        ((ListView) view.findViewById(R.id.list)).setAdapter(new SimpleAdapter(getActivity(), json.get("list"),
                R.layout.a_item_information, new String[]{"title", "subtitle", "time"},
                new int[]{R.id.item_title, R.id.item_subtitle, R.id.item_time}));
    }

}
