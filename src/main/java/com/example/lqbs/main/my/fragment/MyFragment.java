package com.example.lqbs.main.my.fragment;

import android.view.View;

import com.example.lqbs.BaseFragment;

public class MyFragment extends BaseFragment {

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected void initView(View view) {
    }

    public void updateMsg(String count) {
    }
}
