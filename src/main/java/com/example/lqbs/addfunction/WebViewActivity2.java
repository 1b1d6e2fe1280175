package com.example.lqbs.addfunction;

import com.example.lqbs.main.loan.activity.WebViewActivity;

/**
 * 首页弹窗的页面，与产品申请页相同
 */
public class WebViewActivity2 extends WebViewActivity {
}
