/*
 * Shows the activity_review layout and turns its send view into a shortcut to the host
 * MainActivity's loan tab.
 */
package com.example.lqbs.main.registered.fragment;

import android.view.View;
import android.widget.TextView;

import com.example.lqbs.BaseFragment;
import com.example.lqbs.MainActivity;
import com.example.lqbs.R;

public class ReviewFragment extends BaseFragment {

    private TextView textView;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_review;
    }

    @Override
    protected void initView(View view) {
        textView = view.findViewById(R.id.send);
    }

    @Override
    protected void initListener() {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same cast applies here: the click only works while the fragment is attached
                // to a MainActivity.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showLoanTab();

            }
        });
    }
}
