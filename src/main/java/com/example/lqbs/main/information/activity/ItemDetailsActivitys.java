package com.example.lqbs.main.information.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Describe:攻略详情，显示 url 指向的文章页
 */
@ContentView(R.layout.a_layout_web)
public class ItemDetailsActivitys extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.webview)
    private WebView webView;

    @Override
    protected void initView() {
        toolbarTitle.setText("攻略详情");
        toolbar.setNavigationIcon(R.mipmap.fh);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
