package com.example.lqbs.main.lettertreasure.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;
import com.example.lqbs.net.CallUrls;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Describe:贷款购物指南，服务器提供的页面
 */
@ContentView(R.layout.a_layout_web)
public class PurchaseActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.webview)
    private WebView webView;

    @Override
    protected void initView() {
        toolbarTitle.setText("贷款购物");
        toolbar.setNavigationIcon(R.mipmap.fh);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.api_url) + CallUrls.PURCHASE);
    }
}
