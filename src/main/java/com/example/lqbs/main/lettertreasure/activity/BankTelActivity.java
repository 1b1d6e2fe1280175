package com.example.lqbs.main.lettertreasure.activity;

import com.example.lqbs.BaseActivity;

public class BankTelActivity extends BaseActivity {

    @Override
    protected void initView() {
    }
}
