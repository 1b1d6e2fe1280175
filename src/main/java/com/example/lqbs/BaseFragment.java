/*
 * Base for fragments: onCreateView inflates getLayoutID() into a view not yet attached to the
 * container, then calls initView on it and then initListener, so listeners can use views found in
 * initView.
 */
package com.example.lqbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        initView(view);
        initListener();
        return view;
    }

    protected abstract int getLayoutID();

    protected abstract void initView(View view);

    protected void initListener() {
    }

    /**
     * Uses getActivity(), so call it only while the fragment is attached.
     */
    public void Toast(String text) {
        android.widget.Toast.makeText(getActivity(), text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
