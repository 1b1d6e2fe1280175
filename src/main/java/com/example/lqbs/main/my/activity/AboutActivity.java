/*
 * Shows an about screen for the app. initView sets up the toolbar, whose back arrow finishes the
 * activity, puts the app name from resources into the title view, and then requests product info.
 * The request posts a product id and an MD5 sign. The reply reaches MyHandler as message what 1
 * carrying an AboutBean. The handler holds the activity only weakly and drops replies once it is
 * gone or finishing. On ret 200 it loads the logo, replaces the name and writes out the
 * description lines.
 */
package com.example.lqbs.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lqbs.BaseActivity;
import com.example.lqbs.MyApplication;
import com.example.lqbs.R;
import com.example.lqbs.main.my.bean.AboutBean;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.logo)
    private ImageView logo;

    @ViewInject(R.id.appname)
    private TextView app_name;
    @ViewInject(R.id.about_content)
    private TextView about_content;
    /**
     * Created with this activity and passed to Http.post, so the reply to requstData is delivered
     * to MyHandler.handleMessage.
     */
    private Handler handler = new MyHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide.with on the application context pauses the application-scoped request manager, not
        // one tied to this activity.
        Glide.with(getApplicationContext()).pauseRequests();
    }
    private TextView toolTile;

    @Override
    protected void initView() {//关于我们
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.fh);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolTile=findViewById(R.id.toolbar_title);
        toolTile.setText("关于我们");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Filled from resources first so a name shows even if the request fails; a successful
        // reply overwrites it with product_name.
        app_name.setText(getResources().getString(R.string.app_name));
        requstData();
    }

    private void requstData() {
        Map<String, Object> map = new HashMap();
        map.put("product_id", MyApplication.getAppPackageID());
        // The sign input is the literal "product_id", the id, the method name and then the key
        // string, in that order, hashed by Http.md5_encrypt.
        String s = "product_id" + MyApplication.getAppPackageID() + "serviceProduct.getProductInfo" + "YOUR_APP_KEY";
        map.put("sign", Http.md5_encrypt(s));
        // The final 1 becomes msg.what, which handleMessage matches in case 1.
        Http.post(this, CallUrls.ABOUT, map, handler, AboutBean.class, 1);
    }


    private static class MyHandler extends Handler {

        /**
         * A weak reference, so a pending reply does not keep a closed activity alive.
         */
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AboutActivity activity = (AboutActivity) weakReference.get();
            // the activity may already be gone or closing when the response arrives
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null) {
                        if (msg.obj != null) {
                            AboutBean baseData = (AboutBean) msg.obj;
                            // ret is compared as an int here; any other value leaves the resource
                            // name and empty content as they were.
                            if (baseData.getRet() == 200) {
                                Glide.with(activity).load(baseData.getData().getLogo()).into(activity.logo);
                                activity.app_name.setText(baseData.getData().getProduct_name());
                                // Cleared before appending. Each entry is followed by a newline,
                                // so ["a","b"] shows as "a\nb\n".
                                activity.about_content.setText("");
                                for (String value : baseData.getData().getDescription()) {
                                    activity.about_content.append(value + "\n");
                                }
                            }
                        }
                    }
                default:
                    break;
            }
        }

    }
}
