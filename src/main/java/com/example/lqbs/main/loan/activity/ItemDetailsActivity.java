/*
 * Shows one product's details and lets a logged-in user apply for it. The product id comes from
 * the intent in initView, or from a later intent in onNewIntent. requestData then posts a signed
 * request, and its reply, message 1, reaches the static handler, where setValue writes it to the
 * views. The send button either opens the login screen or posts a signed apply request; that
 * reply, message 2, opens WebViewActivity with the returned url plus the title and logo url kept
 * by setValue. The activity registers itself with MyApplication when created and removes itself on
 * back and in onDestroy.
 */
package com.example.lqbs.main.loan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lqbs.BaseActivity;
import com.example.lqbs.BaseData;
import com.example.lqbs.MyApplication;
import com.example.lqbs.R;
import com.example.lqbs.main.loan.bean.ItemDetailsBean;
import com.example.lqbs.main.my.activity.LoginActivity;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.example.lqbs.util.config.SystemParams;
import com.tuyenmonkey.mkloader.MKLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Describe:产品详情
 */
@ContentView(R.layout.activity_itme_details)
public class ItemDetailsActivity extends BaseActivity {
    @ViewInject(R.id.mk_image)
    private MKLoader mk_image;
    @ViewInject(R.id.image)
    private ImageView image;
    @ViewInject(R.id.qx)
    private TextView qx;
    @ViewInject(R.id.fksj)
    private TextView fksj;
    @ViewInject(R.id.llv)
    private TextView llv;
    @ViewInject(R.id.sxzl)
    private TextView sxzl;
    @ViewInject(R.id.hkfs)
    private TextView hkfs;
    @ViewInject(R.id.zded)
    private TextView zded;
    @ViewInject(R.id.sqtj)
    private TextView sqtj;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar_layout;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.text_title)
    private TextView text_title;
    @ViewInject(R.id.send)
    private LinearLayout send;

    @ViewInject(R.id.recycler)
    private String id = "";
    /**
     * Replies for both requests arrive here and are told apart by what: 1 is for details and 2 is
     * for applying.
     */
    private Handler handler = new MyHandler(this);


    /**
     * These are kept from the last details reply so the apply reply can pass them to
     * WebViewActivity, and they stay empty if the apply reply comes before any details reply.
     */
    String title = "";
    String img_url = "";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance takes the new product id and reloads; setValue clears the old sqtj
        // and sxzl text before it appends.
        id = intent.getStringExtra("id");
        requestData();
    }


    /**
     * Fills every view from one details reply and records the title and logo url for the apply
     * step.
     */
    private void setValue(ItemDetailsBean bean) {
        img_url = bean.getData().getLogo();
        title = bean.getData().getName();
        Glide.with(this).load(bean.getData().getLogo()).into(image);
        //标题
        text_title.setText(bean.getData().getName());
        //放款时间
        fksj.setText("放款时间：" + bean.getData().getLending_time());
        //期限
        qx.setText(bean.getData().getDeadline());
        //利率
        llv.setText(bean.getData().getRate());
        //单笔额度
        zded.setText(String.valueOf(bean.getData().getInput()));
        // o and t count the entries already visited in each list, so the last entry can be written
        // without a trailing newline, while i and u number the entries from 1.
        int o = 1;
        int i = 1;
        int t = 1;
        // Cleared first, since append adds to the existing text.
        sqtj.setText("");
        sxzl.setText("");
        // For example, an application list of "A" and "B" gives "1、A", then a newline, then "2、B",
        // with nothing after the last line.
        for (String s : bean.getData().getApplication()) {
            if (t == bean.getData().getApplication().size()) {
                sqtj.append(i + "、" + s);
                i++;
            } else {
                sqtj.append(i + "、" + s + "\n");
                i++;
            }
            t++;
        }

        int u = 1;
        for (String s : bean.getData().getRequired()) {
            if (o == bean.getData().getRequired().size()) {
                Log.e("-----", "1");
                sxzl.append(u + "、" + s);
                u++;
            } else {
                Log.e("-----", "2");
                sxzl.append(u + "、" + s + "\n");
                u++;
            }
            o++;
        }
        //还款方式
        hkfs.setText(bean.getData().getRepay_type());
    }

    @Override
    protected void initView() {
        // Paired with removeActivity in the back button and in onDestroy.
        MyApplication.addActivitySet(this);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("产品详情");
        /**
         * 获取id
         */
        id = getIntent().getStringExtra("id");

        toolbar_layout.setNavigationIcon(R.mipmap.fh);
        toolbar_layout.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.removeActivity(ItemDetailsActivity.this);
                finish();
            }
        });

        requestData();
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        // Every parameter placed in the map here also goes into the sign string below.
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("channel_id", MyApplication.getChannelID());
        map.put("id", id);
        // member_id falls back to "0" when no userID is saved, and the sign uses the same fallback
        // so the two agree.
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        // Names and values are joined in name order, which is channel_id, id, member_id and
        // product_id, and then the service name and a fixed suffix are added before the md5.
        String s = "channel_id" + MyApplication.getChannelID() + "id" + id + "member_id" + SystemParams.getInstance().getString("userID", "0") + "product_id" + MyApplication.getAppPackageID() + "serviceProd.getProdInfoYOUR_SIGN_SECRET";
        map.put("sign", Http.md5_encrypt(s));
        Http.post(this, CallUrls.PRODINFO, map, handler, ItemDetailsBean.class, 1);
    }

    @Override
    protected void initListener() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in only goes to LoginActivity, so nothing is sent and
                // the loader is not shown.
                if (!SystemParams.getInstance().isLoginiIn()) {
                    Intent it = new Intent(ItemDetailsActivity.this, LoginActivity.class);
                    startActivity(it);
                } else {
                    // The loader stays visible until an apply reply with a non-null object hides
                    // it in the handler.
                    mk_image.setVisibility(View.VISIBLE);
                    Map<String, Object> map = new HashMap<>();
                    map.put("product_id", MyApplication.getAppPackageID());
                    map.put("channel_id", MyApplication.getChannelID());
                    // Built from the same fields and in the same order as the details sign, and
                    // differs only in the service name.
                    String s = "channel_id" + MyApplication.getChannelID() + "id" + id + "member_id" + SystemParams.getInstance().getString("userID", "0") + "product_id" + MyApplication.getAppPackageID() + "serviceProd.clickApplyYOUR_SIGN_SECRET";
                    map.put("sign", Http.md5_encrypt(s));
                    map.put("id", id);
                    map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
                    Http.post(ItemDetailsActivity.this, CallUrls.CLICKAPPLY, map, handler, BaseData.class, 2);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.removeActivity(this);
        Glide.with(getApplicationContext()).pauseRequests();
    }


    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {// handle message
            super.handleMessage(msg);
            ItemDetailsActivity activity = (ItemDetailsActivity) weakReference.get();
            // the activity may already be gone or closing when the response arrives
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        ItemDetailsBean baseData = (ItemDetailsBean) msg.obj;
                        if (baseData != null) {
                            activity.setValue(baseData);
                        }
                        // The loader is hidden only when the reply object is not null.
                        activity.mk_image.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (msg != null && msg.obj != null) {
                        BaseData data = (BaseData) msg.obj;
                        activity.mk_image.setVisibility(View.GONE);
                        Intent it = new Intent(activity, WebViewActivity.class);
                        it.putExtra("url", data.getData());
                        it.putExtra("title", activity.title);
                        it.putExtra("img_url", activity.img_url);
                        activity.startActivity(it);
                    }
                    break;
            }
        }

    }
}
