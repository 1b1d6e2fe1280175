/*
 * Shows the details of one common-problem entry. initView reads the "answer" and "name" extras,
 * logs both, and puts the trimmed answer into wtxq and the name into jjbf. The toolbar arrow
 * finishes the activity.
 */
package com.example.lqbs.main.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.commonproblem_item)
public class CommonProblemsActivity extends BaseActivity {
    private TextView wtxq;
    private TextView jjbf;

    @Override
    protected void initView() {//常见问题详情
        wtxq = findViewById(R.id.wtxq);
        jjbf = findViewById(R.id.jjbf);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.fh);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        Intent intent = getIntent();
        // The intent must carry an extras bundle with both "answer" and "name" set, since each
        // value is dereferenced by toString.
        Bundle bd = intent.getExtras();
        String wt = bd.getString("answer");
        String jj = bd.getString("name");
        Log.d("123123", wt.toString());
        Log.d("123123", jj.toString());
        wtxq.setText(wt.toString().trim());
        jjbf.setText(jj.toString());

    }

}
