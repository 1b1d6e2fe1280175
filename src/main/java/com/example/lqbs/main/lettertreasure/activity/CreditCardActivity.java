package com.example.lqbs.main.lettertreasure.activity;

import com.example.lqbs.BaseActivity;

public class CreditCardActivity extends BaseActivity {

    @Override
    protected void initView() {
    }
}
