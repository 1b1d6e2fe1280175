/*
 * Inflates drawlayout_activity through the ContentView annotation and adds no setup of its own.
 */
package com.example.lqbs.main.my.activity;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.drawlayout_activity)
public class DrawLayoutActivity extends BaseActivity {

    @Override
    protected void initView() {

    }
}
