/*
 * Lists common questions from the problem_questions string array and opens CommonProblemsActivity
 * with the tapped question and its answer. The two arrays are paired by index, so problem_answers
 * needs at least as many entries as problem_questions; a shorter one throws
 * ArrayIndexOutOfBoundsException on tap.
 */
package com.example.lqbs.main.my.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 常见问题列表，点击打开问题详情
 */
@ContentView(R.layout.activity_common_problem)
public class CommonProblemActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbar_title;
    @ViewInject(R.id.listView)
    private ListView listView;
    private String[] questions;
    private String[] answers;

    @Override
    protected void initView() {//常见问题
        toolbar.setTitle("");
        toolbar_title.setText("常见问题");
        toolbar.setNavigationIcon(R.mipmap.fh);
        // Once the toolbar is the support action bar, AppCompat handles its navigation clicks; the
        // listener set next replaces that with finish().
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        questions = getResources().getStringArray(R.array.problem_questions);
        answers = getResources().getStringArray(R.array.problem_answers);
        // Rows use the platform one-line layout, showing each question string as given.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, questions));
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(CommonProblemActivity.this, CommonProblemsActivity.class);
                it.putExtra("name", questions[position]);
                it.putExtra("answer", answers[position]);
                startActivity(it);
            }
        });
    }
}
