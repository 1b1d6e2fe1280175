/*
 * The "my" tab. It shows the stored phone number or a login prompt and the unread message count.
 * Taps go to the message list or the applications screen, or to login when nobody is logged in.
 * initView calls MainActivity.updateMsgState, and updateMsg is the public entry that sets the
 * count and also refreshes the phone line.
 */
package com.example.lqbs.main.my.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lqbs.BaseFragment;
import com.example.lqbs.MainActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.my.activity.LoginActivity;
import com.example.lqbs.main.my.activity.MessageActivity;
import com.example.lqbs.main.registered.activity.SendResultActivity;
import com.example.lqbs.util.config.SystemParams;

/**
 * 我的：手机号或登录、我的消息（未读数）、我的申请
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout loginLayout, messageLayout, applyLayout;
    private TextView phoneText, msgNum;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("我的");
        loginLayout = view.findViewById(R.id.my_login);
        phoneText = view.findViewById(R.id.my_phone);
        messageLayout = view.findViewById(R.id.my_message);
        msgNum = view.findViewById(R.id.my_msg_num);
        applyLayout = view.findViewById(R.id.my_apply);
        ((MainActivity) getActivity()).updateMsgState();
    }

    @Override
    protected void initListener() {
        loginLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        applyLayout.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshed each time the tab is shown again, so a login made elsewhere appears on return.
        if (!hidden) {
            setPhone();
        }
    }

    private void setPhone() {
        // Both setPhone and updateMsg check for null views, since they can be called before
        // initView has bound them.
        if (phoneText != null) {
            // Logged in means a non-empty userID. The phone number comes from phoneNum, or "" if
            // it was never stored.
            phoneText.setText(SystemParams.getInstance().isLoginiIn() ? SystemParams.getInstance().getString("phoneNum") : "登录");
        }
    }

    public void updateMsg(String count) {
        setPhone();
        if (msgNum != null) {
            msgNum.setText(count);
            // The badge is hidden only for exactly "0". A null or "" count still shows an empty
            // badge.
            msgNum.setVisibility("0".equals(count) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Read on every tap, so the target always follows the current login state.
        boolean login = SystemParams.getInstance().isLoginiIn();
        switch (view.getId()) {
            case R.id.my_login:
                // A logged-in user who taps the phone line gets no action.
                if (!login) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.my_message:
                startActivity(new Intent(getActivity(), login ? MessageActivity.class : LoginActivity.class));
                break;
            case R.id.my_apply:
                startActivity(new Intent(getActivity(), login ? SendResultActivity.class : LoginActivity.class));
                break;
        }
    }
}
