/*
 * Shows the static activity_cooperation layout under a toolbar titled through its own text view,
 * with a back arrow that finishes the activity.
 */
package com.example.lqbs.main.my.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商务合作：联系方式写在布局的文字里
 */
@ContentView(R.layout.activity_cooperation)
public class CooperationActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbar_title;

    @Override
    protected void initView() {//商务合作
        // Clearing the toolbar's own title before it becomes the action bar leaves only
        // toolbar_title's text visible.
        toolbar.setTitle("");
        toolbar_title.setText("商务合作");
        toolbar.setNavigationIcon(R.mipmap.fh);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
