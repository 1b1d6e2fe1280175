/*
 * Writes the "title" extra into its own launch intent before super.onCreate, where
 * WebViewActivity.initView reads it; the caller supplies the url.
 */
package com.example.lqbs.main.information.activity;

import android.os.Bundle;

import com.example.lqbs.main.loan.activity.WebViewActivity;

/**
 * @Describe:攻略详情，显示 url 指向的文章页
 */
public class ItemDetailsActivitys extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "攻略详情");
        super.onCreate(savedInstanceState);
    }
}
