package com.example.lqbs.main.cfd.fragment;

import android.view.View;

import com.example.lqbs.BaseFragment;

public class WealthFragment extends BaseFragment {

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected void initView(View view) {
    }

}
