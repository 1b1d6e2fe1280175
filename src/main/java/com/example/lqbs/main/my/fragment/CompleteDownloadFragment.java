package com.example.lqbs.main.my.fragment;

import android.view.View;

import com.example.lqbs.BaseFragment;

public class CompleteDownloadFragment extends BaseFragment {

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected void initView(View view) {
    }

    public static boolean checkApkExist(android.content.Context context, String packageName) {
        return false;
    }
}
