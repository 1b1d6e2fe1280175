/*
 * Shows the loan home screen: it loads the category index and a paged product list from the
 * server, shows the products in a four-column grid, and routes taps either to a category screen
 * or, through a product-info and apply request, to a web page. Every request goes through
 * Http.post with the shared MyHandler and a message code (1 index, 2 list page, 3 product info, 4
 * apply), and the handler writes each reply back into the fragment's fields. A product tap starts
 * a chain in which the code 3 reply stores the title and logo and then calls requestApply, whose
 * code 4 reply opens WebViewActivity.
 */
package com.example.lqbs.main.loan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lqbs.BaseData;
import com.example.lqbs.BaseFragment;
import com.example.lqbs.DrawLayoutTwo;
import com.example.lqbs.MyApplication;
import com.example.lqbs.R;
import com.example.lqbs.main.loan.activity.DetailsActivity;
import com.example.lqbs.main.loan.activity.WebViewActivity;
import com.example.lqbs.main.loan.adapter.HomeAdapter;
import com.example.lqbs.main.loan.bean.ClassifyBeans;
import com.example.lqbs.main.loan.bean.HotListBean;
import com.example.lqbs.main.loan.bean.ItemDetailsBean;
import com.example.lqbs.main.my.activity.LoginActivity;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.example.lqbs.util.RecyclerViewUtil;
import com.example.lqbs.util.config.SystemParams;
import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class LoanFragment extends BaseFragment implements View.OnClickListener {

    // Key appended to every signed request string
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private TextView toolTitle;
    private Toolbar toolbar;
    private MKLoader mk_image;
    private LRecyclerView lRecyclerView;
    private HomeAdapter homeAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private RelativeLayout xyd_layout;
    private RelativeLayout jsd_layout;
    private RelativeLayout ded_layout;
    private RelativeLayout zxcp_layout;
    /**
     * One-based page number of the next or last list request; the value 1 tells the code 2 reply
     * to replace the list instead of appending to it.
     */
    private int pageNum = 1;
    private String id = "1";
    /**
     * Receives the replies of all requests made here, told apart by msg.what.
     */
    private Handler handler = new MyHandler(this);
    private DrawLayoutTwo draw_layout;
    /**
     * Set from the total field of each list reply; load-more keeps requesting pages while pageNum
     * is below it.
     */
    private int pageCount = 1;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_loan;
    }


    /**
     * Filled by the code 1 reply; onClick reads it only when it holds exactly four categories.
     */
    private List<ClassifyBeans.DataBean.ClassifyBean> classify = new ArrayList<>();
    /**
     * This same list object is handed to HomeAdapter in initView, so changing it and calling
     * notifyDataSetChanged updates the grid.
     */
    private List<HotListBean.DataBean.ListBean> list = new ArrayList<>();


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the Glide image requests on the application context once the fragment is
        // destroyed.
        Glide.with(getActivity().getApplicationContext()).pauseRequests();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses mk_image, so initView must already have bound it; the index, list and apply replies
        // hide it again.
        mk_image.setVisibility(View.VISIBLE);
        requestClassify();
        requestHotList();
    }

    @Override
    protected void initView(View view) {
        toolTitle = view.findViewById(R.id.toolbar_title);
        toolbar = view.findViewById(R.id.toolbar);
        toolTitle.setText("贷款");
        toolbar.setNavigationIcon(R.mipmap.toolbar_my);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.removeActivity(getActivity());
                DrawLayoutTwo draw_layout = getActivity().findViewById(R.id.draw_layout);
                draw_layout.openDrawer(Gravity.START);
            }
        });
        lRecyclerView = view.findViewById(R.id.recyclerView);
        mk_image = view.findViewById(R.id.mk_image);
        xyd_layout = view.findViewById(R.id.xyd_layout);
        jsd_layout = view.findViewById(R.id.jsd_layout);
        ded_layout = view.findViewById(R.id.ded_layout);
        zxcp_layout = view.findViewById(R.id.zxcp_layout);
        homeAdapter = new HomeAdapter(getActivity(), list);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);
        // Lays the products out four per row.
        lRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        RecyclerViewUtil.setStyle(lRecyclerView);
        xyd_layout.setOnClickListener(this);
        jsd_layout.setOnClickListener(this);
        ded_layout.setOnClickListener(this);
        zxcp_layout.setOnClickListener(this);
        // Pull-to-refresh is turned off, so the list reloads only from page 1 at start and then
        // grows by load-more.
        lRecyclerView.setPullRefreshEnabled(false);

        // Kept in a field so the touch listener can reach the drawer without another lookup.
        draw_layout = getActivity().findViewById(R.id.draw_layout);

        GridItemDecoration divider = new GridItemDecoration.Builder(getActivity())
                .setHorizontal(R.dimen.spacing)
                .setVertical(R.dimen.spacing)
                .setColorResource(R.color.hs)
                .build();


        lRecyclerView.addItemDecoration(divider);

    }

    @Override
    protected void initListener() {
        lRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the drawer from taking over gestures that start on the grid; returning
                // false still lets the list handle the event itself.
                draw_layout.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up the product id by position in list, which starts the code 3 and code 4
                // request chain.
                requestProductInfo(list.get(position).getId());
            }
        });
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the code 2 reply clear the old items and re-enable
                // load-more.
                pageNum = 1;
                requestHotList();
            }
        });

        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With a total of 3, pages 2 and 3 are requested in turn; at pageNum 3 the next
                // load-more only marks the list as having no more pages.
                if (pageNum < pageCount) {
                    pageNum = pageNum + 1;
                    requestHotList();
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });

    }

    private void requestClassify() {
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageIDUP2());
        // The sign input is each parameter name followed by its value, then the service method
        // name, then SIGN_KEY, and the result of Http.md5_encrypt is sent as sign.
        String s = "product_id" + MyApplication.getAppPackageIDUP2() + "serviceIndex.getIndexData" + SIGN_KEY;
        map.put("sign", Http.md5_encrypt(s));
        Http.post(getActivity(), CallUrls.INDEXDATA, map, handler, ClassifyBeans.class, 1);
    }

    /**
     * Written by the code 3 reply and read by the code 4 reply, so these fields carry the
     * product's name and logo between the two requests.
     */
    String title = "";
    String img_url = "";

    private void requestProductInfo(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("channel_id", MyApplication.getChannelID());
        map.put("id", id);
        // Falls back to "0" as the member id when no userID is stored, and the sign string uses
        // the same fallback so both match.
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        String s = "channel_id" + MyApplication.getChannelID() + "id" + id + "member_id" + SystemParams.getInstance().getString("userID", "0") + "product_id" + MyApplication.getAppPackageID() + "serviceProd.getProdInfo" + SIGN_KEY;
        map.put("sign", Http.md5_encrypt(s));
        Http.post(getActivity(), CallUrls.PRODINFO, map, handler, ItemDetailsBean.class, 3);
    }

    private void requestApply(ItemDetailsBean itemDetailsBean) {
        // A user who is not logged in is sent to LoginActivity and no apply request is posted, so
        // the chain ends here and no web page opens.
        if (!SystemParams.getInstance().isLoginiIn()) {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            startActivity(it);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("product_id", MyApplication.getAppPackageID());
            map.put("channel_id", MyApplication.getChannelID());
            // The signed text lists the keys channel_id, id, member_id and product_id in
            // alphabetical order, which is independent of the order the entries are put into the
            // map.
            String s = "channel_id" + MyApplication.getChannelID() + "id" + itemDetailsBean.getData().getId() + "member_id" + SystemParams.getInstance().getString("userID", "0") + "product_id" + MyApplication.getAppPackageID() + "serviceProd.clickApply" + SIGN_KEY;
            map.put("sign", Http.md5_encrypt(s));
            map.put("id", itemDetailsBean.getData().getId());
            map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
            Http.post(getActivity(), CallUrls.CLICKAPPLY, map, handler, BaseData.class, 4);
        }

    }

    private void requestHotList() {
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageIDUP());
        // For pageNum 2 the signed text is "page2" followed by "product_id", the product id,
        // "serviceProd.gethotList" and SIGN_KEY.
        map.put("sign", Http.md5_encrypt("page" + String.valueOf(pageNum) + "product_id" + MyApplication.getAppPackageIDUP() + "serviceProd.gethotList" + SIGN_KEY));
        map.put("page", String.valueOf(pageNum));
        Http.post(getActivity(), CallUrls.HOTLIST, map, handler, HotListBean.class, 2);
    }

    private void requestClassifyList(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("classify_id", id);
        String s = "classify_id" + id + "page" + pageNum + "serviceProd.getList" + SIGN_KEY;
        map.put("sign", Http.md5_encrypt(s));
        map.put("page", String.valueOf(pageNum));
        Http.post(getActivity(), CallUrls.GETLIST, map, handler, HotListBean.class, 2);
    }


    /**
     * Static and holding only a weak reference, so a reply that is still pending does not keep the
     * fragment alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LoanFragment fragment = (LoanFragment) weakReference.get();
            // the fragment may already be gone or detached when the response arrives
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            // Codes 1 to 4 match the last argument given to Http.post by requestClassify,
            // requestHotList, requestProductInfo and requestApply; other codes are ignored.
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        ClassifyBeans baseData = (ClassifyBeans) msg.obj;
                        // Cleared first, so a second index reply replaces the categories and
                        // classify stays at the four that onClick maps.
                        fragment.classify.clear();
                        fragment.classify.addAll(baseData.getData().getClassify());
                        Log.e("123123", "" + fragment.classify.size());
                        fragment.mk_image.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (msg != null && msg.obj != null) {
                        fragment.mk_image.setVisibility(View.GONE);
                        HotListBean baseData = (HotListBean) msg.obj;
                        // Stores the reply's total as the page limit that load-more checks against
                        // pageNum.
                        fragment.pageCount = baseData.getData().getTotal();
                        // A page 1 reply replaces the items and clears the no-more flag that an
                        // earlier load-more may have set.
                        if (fragment.pageNum == 1) {
                            fragment.list.clear();
                            fragment.lRecyclerView.setNoMore(false);
                        }
                        fragment.list.addAll(baseData.getData().getList());
                        // Ends the list's loading state so that further load-more events can fire.
                        fragment.lRecyclerView.refreshComplete(1);
                        fragment.homeAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    if (msg != null && msg.obj != null) {
                        ItemDetailsBean baseData = (ItemDetailsBean) msg.obj;
                        fragment.title = baseData.getData().getName();
                        fragment.img_url = baseData.getData().getLogo();
                        // Both title and img_url are set before requestApply runs, because the
                        // case 4 reply reads them to fill the WebViewActivity extras.
                        if (baseData != null) {
                            fragment.requestApply(baseData);
                        }
                    }
                    break;
                case 4:
                    if (msg != null && msg.obj != null) {
                        BaseData data = (BaseData) msg.obj;
                        fragment.mk_image.setVisibility(View.GONE);
                        Intent it = new Intent(fragment.getActivity(), WebViewActivity.class);
                        // The apply reply's data value is passed on as the URL the web page opens,
                        // next to the title and logo saved from the code 3 reply.
                        it.putExtra("url", data.getData());
                        it.putExtra("title", fragment.title);
                        it.putExtra("img_url", fragment.img_url);
                        fragment.startActivity(it);
                    }
                    break;
            }
        }

    }


    @Override
    public void onClick(View v) {
        Intent it = new Intent(getActivity(), DetailsActivity.class);
        // Maps the four header tiles to fixed category positions, for example xyd_layout to index
        // 3 and zxcp_layout to index 0; with any other category count the intent starts without id
        // or title extras.
        if (classify.size() == 4) {
            switch (v.getId()) {
                case R.id.xyd_layout:
                    it.putExtra("id", classify.get(3).getId());
                    it.putExtra("title", classify.get(3).getName());
                    break;
                case R.id.jsd_layout:
                    it.putExtra("id", classify.get(1).getId());
                    it.putExtra("title", classify.get(1).getName());
                    break;
                case R.id.ded_layout:
                    it.putExtra("id", classify.get(2).getId());
                    it.putExtra("title", classify.get(2).getName());
                    break;
                case R.id.zxcp_layout:
                    it.putExtra("id", classify.get(0).getId());
                    it.putExtra("title", classify.get(0).getName());
                    break;
            }
        }
        startActivity(it);
    }

}
