package com.example.lqbs.main.information.fragment;

import android.view.View;

import com.example.lqbs.BaseFragment;

public class InformationFragment extends BaseFragment {

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected void initView(View view) {
    }

}
