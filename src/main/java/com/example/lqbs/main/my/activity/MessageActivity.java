package com.example.lqbs.main.my.activity;

import com.example.lqbs.BaseActivity;

public class MessageActivity extends BaseActivity {

    @Override
    protected void initView() {
    }
}
