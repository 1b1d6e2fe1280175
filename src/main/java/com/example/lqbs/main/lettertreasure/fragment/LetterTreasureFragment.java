/*
 * Shows a header of four shortcut buttons above a list of image entries, and fills the list from
 * one server request. initView builds the list and header and then sends the request. initListener
 * needs the header views found in initView, and it wires refresh, load-more and the buttons. The
 * reply comes back as message 1 to a static handler, which writes into the same item list the
 * adapter reads and then refreshes it. The page field is shared by the listeners and the handler:
 * page 1 makes the handler replace the list instead of appending to it.
 */
package com.example.lqbs.main.lettertreasure.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.lqbs.BaseFragment;
import com.example.lqbs.DrawLayoutTwo;
import com.example.lqbs.R;
import com.example.lqbs.main.lettertreasure.activity.BankTelActivity;
import com.example.lqbs.main.lettertreasure.activity.CreditCardActivity;
import com.example.lqbs.main.lettertreasure.activity.LendingRatesActivity;
import com.example.lqbs.main.lettertreasure.activity.PurchaseActivity;
import com.example.lqbs.main.lettertreasure.adapter.ImageListAdapter;
import com.example.lqbs.main.lettertreasure.bean.ItemBean;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Describe:理财宝典的fragment
 */
public class LetterTreasureFragment extends BaseFragment {

  

    private LRecyclerView recyclerView;

    private LRecyclerViewAdapter lRecyclerViewAdapter;

    /**
     * This is the same list instance that ImageListAdapter reads, so the handler's clear and
     * addAll show up once notifyDataSetChanged runs.
     */
    private List<ItemBean.DataBean> item = new ArrayList<>();
    private ImageListAdapter adapter;

    private RelativeLayout banktel, purchase, creditcard, lendingrates;
    private DrawLayoutTwo drawLayoutTwo;
    private Handler handler = new mHandler(this);

    /**
     * Starts at 1, and the handler clears the list before adding only while page is 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutID() {
        return R.layout.a_fragment_letter_freasure;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        adapter = new ImageListAdapter(getActivity(), item);
        // The image adapter is wrapped so that a header view can be added in front of its rows.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        // Inflated with no parent, and the four buttons below are looked up in this header view,
        // not in the fragment's own view.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.a_layout_imagelist_headview, null);
        lRecyclerViewAdapter.addHeaderView(v);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        banktel = v.findViewById(R.id.banktel);
        purchase = v.findViewById(R.id.purchase);
        creditcard = v.findViewById(R.id.creditcard);
        lendingrates = v.findViewById(R.id.lendingrates);
        // Taken from the hosting activity's layout, so it is only found when that activity
        // contains draw_layout.
        drawLayoutTwo = getActivity().findViewById(R.id.draw_layout);

        rquestListData();
    }

    private void rquestListData() {
        Map<String, Object> map = new HashMap<>();
        // The sign is an md5 of the service name passed through Http.getServce, and the page
        // number is not part of the request.
        map.put("sign", Http.md5_encrypt(Http.getServce("Raiders.getList")));
        // The reply is delivered to handler with what 1, which matches the only case handleMessage
        // handles.
        Http.post(getActivity(), CallUrls.RAIDERS, map, handler, ItemBean.class, 1);
    }

    @Override
    protected void initListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the list asks the drawer not to intercept the gesture, so the
                // drawer does not take over a drag that began on the list; returning false lets
                // the list process the event as usual.
                drawLayoutTwo.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 before the request makes the handler replace the list
                // instead of appending to it.
                page = 1;
                rquestListData();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Load-more sends no request: page is counted up and the footer is switched to its
                // no-more state right away.
                page++;
                recyclerView.setNoMore(true);

            }
        });

        banktel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BankTelActivity.class));
            }
        });

        lendingrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LendingRatesActivity.class));
            }
        });

        creditcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CreditCardActivity.class));
            }
        });

        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PurchaseActivity.class));
            }
        });

    }


    /**
     * This class is static and holds the fragment only through a weak reference, so a queued reply
     * does not keep a closed fragment alive.
     */
    private static class mHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public mHandler(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {// handle message
            super.handleMessage(msg);
            LetterTreasureFragment fragment = (LetterTreasureFragment) weakReference.get();
            // the fragment may already be gone when the response arrives
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    ItemBean itemBean = (ItemBean) msg.obj;
                    // Only ret 200 changes the list; any other reply leaves it as it was.
                    if (itemBean.getRet() == 200) {
                        if (fragment.page == 1) {
                            fragment.item.clear();
                        }
                        fragment.item.addAll(itemBean.getData());
                        fragment.adapter.notifyDataSetChanged();
                    }
                    // Ends the refresh or load-more animation for every reply; 1 is passed as the
                    // loaded count.
                    fragment.recyclerView.refreshComplete(1);
            }
        }
    }

}
