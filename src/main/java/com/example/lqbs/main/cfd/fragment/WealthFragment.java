/*
 * Chooses the cash tab's child screen from the server's application record: whenever the fragment
 * becomes visible it posts a signed check request, and MyHandler reads create_time from the reply
 * and swaps a child fragment into wealth_frame. Request and reply meet only through the handler,
 * under message code 1, and the handler holds the fragment weakly.
 */
package com.example.lqbs.main.cfd.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.lqbs.BaseFragment;
import com.example.lqbs.R;
import com.example.lqbs.main.registered.bean.CheckIfApplyBean;
import com.example.lqbs.main.registered.fragment.RegisteredFragment2;
import com.example.lqbs.main.registered.fragment.ReviewFailureFragment;
import com.example.lqbs.main.registered.fragment.ReviewFragment;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.example.lqbs.util.config.SystemParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 现金：没有申请时显示借款页，申请后三分钟内显示审核中，之后显示审核失败
 */
public class WealthFragment extends BaseFragment {

    private Handler handler = new MyHandler(this);

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_wealth;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while this fragment is hidden among siblings, so skip the request
        // then; show and hide go through onHiddenChanged instead, which does not trigger onResume.
        if (!isHidden()) {
            requstData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requstData();
        }
    }

    private void requstData() {
        Map<String, Object> map = new HashMap<>();
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        // The sign is the MD5 of "member_id", the id value and Http.getServce's string for this
        // service, concatenated in that order; it must use the same id sent above.
        map.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0") + Http.getServce("Apply.checkifapply")));
        Http.post(getActivity(), CallUrls.CHECK_IF_APPLY, map, handler, CheckIfApplyBean.class, 1);
    }

    private void showFragment(Fragment fragment) {
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.wealth_frame);
        // Replacing only when the class differs keeps the current child and its state when a
        // refresh picks the same screen; commitAllowingStateLoss lets a reply arriving after state
        // is saved still switch screens.
        if (shown == null || shown.getClass() != fragment.getClass()) {
            getChildFragmentManager().beginTransaction().replace(R.id.wealth_frame, fragment).commitAllowingStateLoss();
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WealthFragment fragment = (WealthFragment) weakReference.get();
            // getChildFragmentManager would fail on a collected or detached fragment, so such
            // replies are dropped.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null && ((CheckIfApplyBean) msg.obj).getData() != null) {
                        Object createTime = ((CheckIfApplyBean) msg.obj).getData().getCreate_time();
                        // Anything other than a string, null included, shows the application form.
                        // A string is read as seconds: "1000" gives (1000 + 180) * 1000 =
                        // 1,180,000 ms; a current time past that shows the failure screen,
                        // otherwise the review screen. A non-numeric string makes Long.valueOf
                        // throw.
                        if (!(createTime instanceof String)) {
                            fragment.showFragment(new RegisteredFragment2());
                        } else if (System.currentTimeMillis() > (Long.valueOf((String) createTime) + 180) * 1000) {
                            fragment.showFragment(new ReviewFailureFragment());
                        } else {
                            fragment.showFragment(new ReviewFragment());
                        }
                    }
                    break;
            }
        }
    }
}
