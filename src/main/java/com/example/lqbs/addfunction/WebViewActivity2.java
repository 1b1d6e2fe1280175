package com.example.lqbs.addfunction;

import com.example.lqbs.BaseActivity;

public class WebViewActivity2 extends BaseActivity {

    @Override
    protected void initView() {
    }
}
