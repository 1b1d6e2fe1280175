package com.example.lqbs.main.lettertreasure.activity;

import com.example.lqbs.BaseActivity;

public class LendingRatesActivity extends BaseActivity {

    @Override
    protected void initView() {
    }
}
