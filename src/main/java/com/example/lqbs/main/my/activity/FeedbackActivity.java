/*
 * Runs a feedback form. Tapping rows 1–4 toggles specific problem labels in a string set, while
 * row 5 selects "其他", which excludes all the others. The send button checks login, a non-empty
 * set, the content and the phone number in that order. It then joins the set into a
 * comma-separated type and posts it with an MD5 sign. MyHandler toasts the server message and
 * closes the form when ret is "200". The canSelect flags, the set contents, the row backgrounds
 * and the view1–view5 marks must change together on every tap.
 */
package com.example.lqbs.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.BaseData;
import com.example.lqbs.MyApplication;
import com.example.lqbs.R;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.example.lqbs.util.config.SystemParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.layout1)
    private LinearLayout layout1;
    @ViewInject(R.id.layout2)
    private LinearLayout layout2;
    @ViewInject(R.id.layout3)
    private LinearLayout layout3;
    @ViewInject(R.id.layout4)
    private LinearLayout layout4;
    @ViewInject(R.id.layout5)
    private LinearLayout layout5;

    @ViewInject(R.id.check1)
    private CheckBox checkBox1;
    @ViewInject(R.id.check2)
    private CheckBox checkBox2;
    @ViewInject(R.id.check3)
    private CheckBox checkBox3;
    @ViewInject(R.id.check4)
    private CheckBox checkBox4;
    @ViewInject(R.id.check5)
    private CheckBox checkBox5;
    @ViewInject(R.id.check6)
    private CheckBox checkBox6;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(R.id.send)
    private LinearLayout send;
    @ViewInject(R.id.phone_number)
    private EditText phone_number;
    @ViewInject(R.id.relat_layout1)
    private RelativeLayout relat_layout1;
    @ViewInject(R.id.relat_layout2)
    private RelativeLayout relat_layout2;
    @ViewInject(R.id.relat_layout3)
    private RelativeLayout relat_layout3;
    @ViewInject(R.id.relat_layout4)
    private RelativeLayout relat_layout4;
    @ViewInject(R.id.relat_layout5)
    private RelativeLayout relat_layout5;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.view3)
    private View view3;
    @ViewInject(R.id.view4)
    private View view4;
    @ViewInject(R.id.view5)
    private View view5;
    private TextView toolTile;

    /**
     * Holds the labels of the chosen categories. Because it is a HashSet, the order in the joined
     * type string is not fixed.
     */
    private Set<String> set = new HashSet<>();
    private Handler handler = new MyHandler(this);

    /**
     * true means the row is currently unselected, so the next tap selects it; each flag flips on
     * every tap of its row.
     */
    boolean canSelect1 = true;
    boolean canSelect2 = true;
    boolean canSelect3 = true;
    boolean canSelect4 = true;
    boolean canSelectOther = true;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout1:
                // Any tap on rows 1–4 first drops "其他", so the catch-all and the specific labels
                // never coexist in the set.
                set.remove("其他");
                if (canSelect1) {
                    set.add("审核进度");
                    relat_layout1.setBackground(getResources().getDrawable(R.drawable.abroad_bg_pregss));
                    // Selecting a specific row also resets row 5's background, hides view5 and
                    // sets canSelectOther back to true, undoing a prior "其他" selection.
                    relat_layout5.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                    view1.setVisibility(View.VISIBLE);
                    view5.setVisibility(View.GONE);
                    canSelectOther = true;
                    canSelect1 = false;
                } else {
                    // Deselecting affects only this row; "其他" was already removed above, so
                    // deselecting the last specific row leaves the set empty.
                    set.remove("审核进度");
                    relat_layout1.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                    canSelect1 = true;
                    view1.setVisibility(View.GONE);
                }
                break;
            case R.id.layout2:
                set.remove("其他");
                if (canSelect2) {
                    set.add("流程繁琐");
                    relat_layout2.setBackground(getResources().getDrawable(R.drawable.abroad_bg_pregss));
                    canSelect2 = false;
                    canSelectOther = true;
                    view2.setVisibility(View.VISIBLE);
                    view5.setVisibility(View.GONE);
                    relat_layout5.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                } else {
                    set.remove("流程繁琐");
                    relat_layout2.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                    canSelect2 = true;
                    view2.setVisibility(View.GONE);
                }
                break;
            case R.id.layout3:
                set.remove("其他");
                if (canSelect3) {
                    set.add("APP太丑");
                    relat_layout3.setBackground(getResources().getDrawable(R.drawable.abroad_bg_pregss));
                    canSelect3 = false;
                    canSelectOther = true;
                    view3.setVisibility(View.VISIBLE);
                    view5.setVisibility(View.GONE);
                    relat_layout5.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                } else {
                    set.remove("APP太丑");
                    relat_layout3.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                    canSelect3 = true;
                    view3.setVisibility(View.GONE);
                }
                break;
            case R.id.layout4:
                set.remove("其他");
                if (canSelect4) {
                    set.add("产品难选");
                    relat_layout4.setBackground(getResources().getDrawable(R.drawable.abroad_bg_pregss));
                    canSelect4 = false;
                    canSelectOther = true;
                    view4.setVisibility(View.VISIBLE);
                    view5.setVisibility(View.GONE);
                    relat_layout5.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                } else {
                    set.remove("产品难选");
                    relat_layout4.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                    canSelect4 = true;
                    view4.setVisibility(View.GONE);
                }
                break;
            case R.id.layout5:
                // Selecting "其他" resets rows 1–4 to normal with their marks hidden, clears every
                // specific label from the set, and marks all four as selectable again.
                if (canSelectOther) {
                    Log.e("-------", "123123");
                    relat_layout1.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                    relat_layout2.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                    relat_layout3.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                    relat_layout4.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                    relat_layout5.setBackground(getResources().getDrawable(R.drawable.abroad_bg_pregss));
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    view5.setVisibility(View.VISIBLE);

                    set.remove("有BUG");
                    set.remove("体验不畅");
                    set.remove("产品难选");
                    set.remove("APP太丑");
                    set.remove("流程繁琐");
                    set.remove("审核进度");
                    set.add("其他");
                    canSelectOther = false;
                    canSelect1 = true;
                    canSelect2 = true;
                    canSelect3 = true;
                    canSelect4 = true;

                } else {
                    // Deselecting "其他" leaves rows 1–4 unselected too, so the set is empty and
                    // send will ask for a problem type.
                    set.remove("其他");
                    view5.setVisibility(View.GONE);
                    relat_layout5.setBackground(getResources().getDrawable(R.drawable.abroad_bg_normal));
                    canSelectOther = true;
                }

                break;
        }
    }

    @Override
    protected void initView() {//意见反馈
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolTile = findViewById(R.id.toolbar_title);
        toolTile.setText("意见反馈");
        toolbar.setNavigationIcon(R.mipmap.fh);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Only the five category rows use this activity's onClick; the send button gets its own
        // listener in initListener.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);


    }

    @Override
    protected void initListener() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check shows a toast and stops at the first failure. For example, a
                // logged-in user with a label chosen but blank content gets "请输入详细信息" and no
                // request is sent.
                if (!SystemParams.getInstance().isLoginiIn()) {
                    Toast("请先登录");
                } else {
                    String contents = content.getText().toString().trim();
                    String type = "";
                    String phone_numbers = phone_number.getText().toString().trim();

                    if (set.isEmpty()) {
                        Toast("请选择问题类型");
                    } else if (contents.equals("")) {
                        Toast("请输入详细信息");
                    } else if (phone_numbers.equals("")) {
                        Toast("请输入联系方式");
                    } else {
                        // The button colour changes before the request, and nothing in this class
                        // sets it back if the request fails.
                        send.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        for (String key : set) {
                            // Each label gets a trailing comma, so {"审核进度","流程繁琐"} becomes
                            // "审核进度,流程繁琐," (or the reverse order).
                            type = new StringBuffer(type).append(key + ",").toString();
                        }
                        requstData(type, contents, phone_numbers);
                    }
                }
            }
        });
    }

    private void requstData(String type, String content, String phone_numbers) {
        Map<String, Object> map = new HashMap();
        // The user id comes from SystemParams "userID", defaulting to "0"; the sign at 611 reads
        // the same key and default, so both match.
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("type", type);
        map.put("content", content);
        map.put("phone", phone_numbers);
        // Concatenates each parameter name with its value: content, member_id, phone and
        // product_id, then "serviceUser.feedback", then "type" plus the type, then the key string.
        // For content "hi", member 7, phone 123, product 5 and type "其他," this gives
        // "contenthimember_id7phone123product_id5serviceUser.feedbacktype其他," followed by the key.
        // The values must be the same strings placed in the map.
        String s = "content" + content + "member_id" + SystemParams.getInstance().getString("userID", "0") + "phone" + phone_numbers + "product_id" + MyApplication.getAppPackageID() + "serviceUser.feedbacktype" + type + "YOUR_APP_KEY";
        map.put("sign", Http.md5_encrypt(s));
        // The final 1 becomes msg.what, which handleMessage matches in case 1.
        Http.post(this, CallUrls.FEEDBACK, map, handler, BaseData.class, 1);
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
            FeedbackActivity activity = (FeedbackActivity) weakReference.get();
            // the activity may already be gone when the response arrives
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null) {
                        if (msg.obj != null) {
                            BaseData baseData = (BaseData) msg.obj;
                            // The server message is shown for every reply. ret is compared as the
                            // string "200", and only then does the form close; otherwise the
                            // user's input stays for another try.
                            activity.Toast(baseData.getMsg());
                            if (baseData.getRet().equals("200")) {
                                activity.finish();
                            }
                        }
                    }
                default:
                    break;
            }
        }

    }
}
