/*
 * Shows a web page taken from the launch intent: initView reads the "title" and "url" extras and
 * loads the url with JavaScript on, and initListener routes any .apk link or download the page
 * starts to AppDownloadManagerActivity. Subclasses set these extras on their own intent before
 * super.onCreate, since initView reads them during that call.
 */
package com.example.lqbs.main.loan.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.my.activity.AppDownloadManagerActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Describe:产品申请页，页面提供的安装包交给下载管理
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbar_title;
    @ViewInject(R.id.webView)
    private WebView webView;

    /**
     * Kept for download, which passes it on as the app name.
     */
    private String title;

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        toolbar.setTitle("");
        toolbar_title.setText(title);
        toolbar.setNavigationIcon(R.mipmap.fh);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListener() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself; false lets it
                // load normally. The check is case-sensitive and needs .apk at the very end, so
                // "a.apk?v=1" loads normally and can still reach the download listener.
                if (url.endsWith(".apk")) {
                    download(url);
                    return true;
                }
                return false;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                download(url);
            }
        });
    }

    /**
     * 打开下载管理下载安装包
     */
    private void download(String url) {
        Intent it = new Intent(this, AppDownloadManagerActivity.class);
        it.putExtra("name", title);
        it.putExtra("url", url);
        it.putExtra("img_url", getIntent().getStringExtra("img_url"));
        startActivity(it);
    }
}
