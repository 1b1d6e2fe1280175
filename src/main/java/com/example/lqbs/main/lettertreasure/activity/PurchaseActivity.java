/*
 * Fixes its own title and url extras before super.onCreate, which loads them; the url is the
 * api_url resource followed by CallUrls.PURCHASE, overriding any url from the caller.
 */
package com.example.lqbs.main.lettertreasure.activity;

import android.os.Bundle;

import com.example.lqbs.R;
import com.example.lqbs.main.loan.activity.WebViewActivity;
import com.example.lqbs.net.CallUrls;

/**
 * @Describe:贷款购物指南，服务器提供的页面
 */
public class PurchaseActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "贷款购物");
        getIntent().putExtra("url", getString(R.string.api_url) + CallUrls.PURCHASE);
        super.onCreate(savedInstanceState);
    }
}
