/*
 * Loan amount picker: the user drags a seek bar to choose a share of a maximum amount, taps one of
 * three terms, and opens a product's detail screen. initView binds views, requests the basic
 * config and shows the starting amount, then initListener attaches the seek bar, term and send
 * handlers. The config reply arrives in MyHandler, which stores the product id the send button
 * needs and fills the money and term lists. Until that reply sets productID, tapping send does
 * nothing beyond the amount check.
 */
package com.example.lqbs.main.registered.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.lqbs.BaseFragment;
import com.example.lqbs.DrawLayoutTwo;
import com.example.lqbs.MyApplication;
import com.example.lqbs.R;
import com.example.lqbs.main.loan.activity.ItemDetailsActivity;
import com.example.lqbs.main.registered.bean.BasicConfigBean;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.example.lqbs.util.ButtonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisteredFragment2 extends BaseFragment {

    private TextView minText,maxText,toolbarTitle;
    private SeekBar seekBar;
    private TextView je;
    private LinearLayout send;
    /**
     * Three term options; deBoundClickListener highlights whichever one was tapped and dims the
     * other two.
     */
    LinearLayout index_r,index_l,index_t;
    private TextView index_r_text,index_l_text,index_t_text;
    private DrawLayoutTwo draw_layout;
    /**
     * Empty until the config reply succeeds; the send button checks it before starting
     * ItemDetailsActivity.
     */
    private String productID = "";
    private Handler handler = new MyHandler(this);
    /**
     * money is the maximum amount as a string, which setTextViewValue scales; term holds the last
     * selected term and is "7" before any option is tapped.
     */
    private String money = "10000",term="7";
    private List<BasicConfigBean.DataBean.ListBean> moneyList = new ArrayList<>();
    private List<BasicConfigBean.DataBean.ListBean> termList = new ArrayList<>();
    /**
     * Sets fixed min/max labels and copies each config entry into the money and term lists.
     * Nothing clears the lists first, so each call appends another copy of every entry.
     */
    private void setRadioText(List<BasicConfigBean.DataBean.ListBean> data) {

        minText.setText("1000元");
        maxText.setText("10000元");
        for (BasicConfigBean.DataBean.ListBean dataBean:data) {
            moneyList.add(new BasicConfigBean.DataBean.ListBean(dataBean.getMoney(),dataBean.getMoney_num()));
            termList.add(new BasicConfigBean.DataBean.ListBean(dataBean.getTerm(),dataBean.getTerm_num()));
        }
    }
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_registered2;
    }

    @Override
    protected void initView(View view) {
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("向钱贷");
        seekBar = view.findViewById(R.id.seekBar1);
        // The bar's starting position. setTextViewValue(50) below shows the matching amount.
        seekBar.setProgress(50);
        maxText = view.findViewById(R.id.maxText);
        minText = view.findViewById(R.id.minText);
        je = view.findViewById(R.id.je);
        send = view.findViewById(R.id.send);

        index_r = view.findViewById(R.id.index_r);
        index_r_text = view.findViewById(R.id.index_r_text);
        index_l = view.findViewById(R.id.index_l);
        index_l_text = view.findViewById(R.id.index_l_text);
        index_t = view.findViewById(R.id.index_t);
        index_t_text = view.findViewById(R.id.index_t_text);
        // Looked up in the host activity rather than this fragment's view, so the host must
        // contain draw_layout or the seek bar's touch listener hits a null reference.
        draw_layout = getActivity().findViewById(R.id.draw_layout);
        requstData();
        // Needed because the change listener is not attached until initListener runs, so the label
        // for the starting progress must be set by hand once.
        setTextViewValue(50);

    }
    /**
     * Amount currently shown; send treats 0 as nothing chosen.
     */
    double money_ = 0;
    private void setTextViewValue(int position) {
        // Treats the progress as a percentage of the maximum. Example: money "10000" and position
        // 50 give 10000/100*50 = 5000.0, shown as "5000.0" because a double is concatenated into
        // the text.
        money_ = Double.valueOf(money)/100 * position;
        je.setText(money_ + "");

    }
    @Override
    protected void initListener() {
        index_l.setOnClickListener(deBoundClickListener);
        index_r.setOnClickListener(deBoundClickListener);
        index_t.setOnClickListener(deBoundClickListener);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Keeps the amount label in step with the bar on every progress change.
                setTextViewValue(i);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //跳转
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 0 gives money_ 0, so the user is asked to pick an amount instead of
                // going on.
                if (money_==0){
                    Toast("请选择金额");
                }else{
                    // Taps on send in quick succession are dropped, so only one detail screen
                    // opens.
                    if (ButtonUtils.isFastDoubleClick(R.id.send) ) return;
                    Log.e("-----------","123123123");
                    // Only the product id is put in the intent; the chosen amount and term are
                    // not.
                    if (!TextUtils.isEmpty(productID)){
                        Intent it = new Intent(getActivity(), ItemDetailsActivity.class);
                        it.putExtra("id", productID);
                        startActivity(it);
                    }

                }

            }


        });

        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Stops the drawer from taking over the drag; returning false still lets the seek
                // bar handle the event itself.
                draw_layout.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }
    // selects the loan term and highlights the tapped option
    private View.OnClickListener deBoundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each case sets the term and then restyles all three options so that only the tapped
            // one looks selected.
            switch (view.getId()){
                case R.id.index_l:
                    term = "3";
                    index_l.setBackgroundResource(R.drawable.edittext_bg_hs);
                    index_l_text.setTextColor(getResources().getColor(R.color.registeredBtnPregssBg));
                    index_r.setBackgroundResource(R.drawable.edittext_bg_ls);
                    index_r_text.setTextColor(getResources().getColor(R.color.registeredBtnTextBg));
                    index_t.setBackgroundResource(R.drawable.edittext_bg_ls);
                    index_t_text.setTextColor(getResources().getColor(R.color.registeredBtnTextBg));
                    break;
                case R.id.index_r:
                    term = "6";
                    index_r.setBackgroundResource(R.drawable.edittext_bg_hs);
                    index_r_text.setTextColor(getResources().getColor(R.color.registeredBtnPregssBg));
                    index_l.setBackgroundResource(R.drawable.edittext_bg_ls);
                    index_l_text.setTextColor(getResources().getColor(R.color.registeredBtnTextBg));
                    index_t.setBackgroundResource(R.drawable.edittext_bg_ls);
                    index_t_text.setTextColor(getResources().getColor(R.color.registeredBtnTextBg));
                    break;
                case R.id.index_t:
                    term = "12";
                    index_t.setBackgroundResource(R.drawable.edittext_bg_hs);
                    index_t_text.setTextColor(getResources().getColor(R.color.registeredBtnPregssBg));
                    index_l.setBackgroundResource(R.drawable.edittext_bg_ls);
                    index_l_text.setTextColor(getResources().getColor(R.color.registeredBtnTextBg));
                    index_r.setBackgroundResource(R.drawable.edittext_bg_ls);
                    index_r_text.setTextColor(getResources().getColor(R.color.registeredBtnTextBg));
                    break;
            }
        }
    };

    private void requstData() {
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        // Same signing scheme as the other requests: MD5 of the parameter name and value, followed
        // by the service string for Apply.getBasicConfig.
        map.put("sign", Http.md5_encrypt("product_id" + MyApplication.getAppPackageID()+Http.getServce("Apply.getBasicConfig")));
        // Code 1 pairs with case 1 in MyHandler, which casts msg.obj to BasicConfigBean.
        Http.post(getActivity(), CallUrls.BASIC_CONFIG2, map, handler, BasicConfigBean.class, 1);

    }
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisteredFragment2 fragment = (RegisteredFragment2) weakReference.get();
            // the fragment may already be gone when the response arrives
            if (fragment == null) {
                return;
            }
            switch (msg.what) {

                case 1:
                    if (msg != null && msg.obj != null) {
                        BasicConfigBean baseData = (BasicConfigBean) msg.obj;
                        // Only ret 200 counts as success; any other reply leaves productID empty
                        // and the lists untouched.
                        if (baseData.getRet() == 200) {
                            fragment.productID = baseData.getData().getId();
                            // Lists with fewer than two entries are skipped, so the lists stay
                            // empty and the min/max labels are not set.
                            if (baseData.getData().getList().size() >= 2){
                                fragment.setRadioText(baseData.getData().getList());
                            }
                        }
                    }
                    break;
            }
        }
    }
}
