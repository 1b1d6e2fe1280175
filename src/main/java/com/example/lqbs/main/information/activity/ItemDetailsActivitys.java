package com.example.lqbs.main.information.activity;

import com.example.lqbs.BaseActivity;

public class ItemDetailsActivitys extends BaseActivity {

    @Override
    protected void initView() {
    }
}
