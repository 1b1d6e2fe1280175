package com.example.lqbs.main.loan.activity;

import com.example.lqbs.BaseActivity;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void initView() {
    }
}
