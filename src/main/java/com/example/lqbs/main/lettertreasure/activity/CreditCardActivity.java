/*
 * Fixes its own title and url extras before super.onCreate, which loads them; the url is the
 * api_url resource followed by CallUrls.CREDIT_CARD, overriding any url from the caller.
 */
package com.example.lqbs.main.lettertreasure.activity;

import android.os.Bundle;

import com.example.lqbs.R;
import com.example.lqbs.main.loan.activity.WebViewActivity;
import com.example.lqbs.net.CallUrls;

/**
 * @Describe:信用卡推荐，服务器提供的页面
 */
public class CreditCardActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "信用卡");
        getIntent().putExtra("url", getString(R.string.api_url) + CallUrls.CREDIT_CARD);
        super.onCreate(savedInstanceState);
    }
}
