package com.example.lqbs.main.my.activity;

import com.example.lqbs.BaseActivity;

public class CommonProblemActivity extends BaseActivity {

    @Override
    protected void initView() {
    }
}
