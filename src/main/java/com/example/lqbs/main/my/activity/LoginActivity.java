/*
 * Signs in with a phone number and password: the send button trims both fields, checks the phone
 * and then the password for emptiness, and posts a signed login request. MyHandler receives the
 * reply as message code 1; on ret "200" it saves the returned data with the phone number through
 * SystemParams and closes the screen, otherwise it shows the server message.
 */
package com.example.lqbs.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.BaseData;
import com.example.lqbs.R;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.example.lqbs.util.config.SystemParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录：未注册的手机号自动注册
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.login_phone)
    private EditText phone;
    @ViewInject(R.id.login_password)
    private EditText password;
    @ViewInject(R.id.login_send)
    private TextView send;
    private Handler handler = new MyHandler(this);
    /**
     * Set on each send tap and read by the handler when the reply arrives, so the saved phone is
     * the one submitted, unless send is tapped again before the reply.
     */
    private String phoneNum = "";

    @Override
    protected void initView() {
        toolbarTitle.setText("登录");
        setSupportActionBar(toolbar);
        // After setSupportActionBar, getSupportActionBar is not null; the up arrow it shows is
        // handled by the toolbar listener set in initListener, which runs later and so takes over
        // navigation clicks.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = password.getText().toString().trim();
                phoneNum = phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast("请输入手机号");
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast("请输入密码");
                } else {
                    requstData(pwd);
                }
            }
        });
    }

    private void requstData(String pwd) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phoneNum);
        map.put("password", pwd);
        // Keys go in the order password then phone, each name followed by its value, then the
        // service string: password "abc" and phone "123" give "passwordabcphone123" plus that
        // string, hashed with MD5.
        map.put("sign", Http.md5_encrypt("password" + pwd + "phone" + phoneNum + Http.getServce("User.login")));
        Http.post(this, CallUrls.LOGIN, map, handler, BaseData.class, 1);
    }

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = (LoginActivity) weakReference.get();
            switch (msg.what) {
                case 1:
                    // Drops replies once the activity has been collected or the reply body is
                    // missing.
                    if (activity != null && msg.obj != null) {
                        BaseData baseData = (BaseData) msg.obj;
                        if ("200".equals(baseData.getRet())) {
                            SystemParams.getInstance().setUserInfo(baseData.getData(), activity.phoneNum);
                            activity.finish();
                        } else {
                            activity.Toast(baseData.getMsg());
                        }
                    }
                    break;
            }
        }
    }
}
