/*
 * Shows the outcome of a loan application above a two-column, paged list of recommended products.
 * initView wires the toolbar and list, then posts two requests through Http whose replies come
 * back to MyHandler. Code 1 carries the application state, which picks between success and failure
 * wording. Code 2 carries one page of the hot list. The paging fields pageNum and pageCount are
 * shared by the refresh and load-more listeners, requestHotList and the handler: each request
 * reads pageNum when sent, and the handler reads it again on reply to decide whether to replace or
 * append rows.
 */
package com.example.lqbs.main.registered.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.MyApplication;
import com.example.lqbs.R;
import com.example.lqbs.main.loan.activity.ItemDetailsActivity;
import com.example.lqbs.main.loan.adapter.HomeAdapter;
import com.example.lqbs.main.loan.bean.HotListBean;
import com.example.lqbs.main.registered.bean.CheckIfApplyBean;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.example.lqbs.util.RecyclerViewUtil;
import com.example.lqbs.util.config.SystemParams;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_send_result)
public class SendResultActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.texts)
    private TextView texts;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.image)
    private ImageView image;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView lRecyclerView;
    /**
     * Wraps homeAdapter to add the refresh header and load-more footer; positions passed to its
     * click listener index into list.
     */
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private HomeAdapter homeAdapter;
    /**
     * Backing list shared with homeAdapter by reference; the handler fills it and then notifies
     * the adapter.
     */
    private List<HotListBean.DataBean.ListBean> list = new ArrayList<>();
    private Handler handler = new MyHandler(this);
    /**
     * Application creation time in seconds, parsed from the server reply; it stays 0 if the reply
     * has no String create_time.
     */
    private long createTime = 0;
    private boolean isSend = false;
    /**
     * pageNum is the page last requested; pageCount is taken from the reply's total and caps
     * load-more.
     */
    private int pageNum=1,pageCount=1;
    @Override
    protected void initView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {   //返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeAdapter = new HomeAdapter(SendResultActivity.this,list);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);

        lRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        RecyclerViewUtil.setStyle(lRecyclerView);
        // The apply-state and hot-list replies update separate views and fields, so the handler
        // does not depend on which arrives first.
        requestApplyState();
        requestHotList();
    }

    private void requestHotList() {
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageIDUP2());
        // The sign is an MD5 over the parameter names and values joined in a fixed order plus a
        // service suffix, so changing page or product_id here without changing this string breaks
        // the signature.
        map.put("sign", Http.md5_encrypt("page" + String.valueOf(pageNum) + "product_id" + MyApplication.getAppPackageIDUP2()+"serviceProd.gethotListYOUR_SIGN_KEY"));
        map.put("page", String.valueOf(pageNum));
        // The 2 passed here pairs with case 2 in MyHandler, which casts msg.obj to HotListBean.
        Http.post(this, CallUrls.HOTLIST, map, handler, HotListBean.class, 2);
    }

    private void requestApplyState() {
        Map<String, Object> map = new HashMap<>();
        // Falls back to "0" when no user id is stored; the same value must appear in the signed
        // string below.
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        map.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0")+Http.getServce("Apply.checkifapply")));
        // Code 1 pairs with case 1 in MyHandler, which expects a CheckIfApplyBean.
        Http.post(this, CallUrls.CHECK_IF_APPLY, map, handler, CheckIfApplyBean.class,1);

    }

    @Override
    protected void initListener() {
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent it = new Intent(SendResultActivity.this, ItemDetailsActivity.class);
                it.putExtra("id", list.get(position).getId());
                it.putExtra("title", list.get(position).getName());
                startActivity(it);
            }
        });
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Resetting to 1 makes the handler clear the list and re-enable load-more when
                // this page arrives.
                pageNum = 1;
                requestHotList();


            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with pageCount 3, load-more requests pages 2 and 3, and the next
                // attempt marks the footer as having no more.
                if (pageNum < pageCount) {
                    pageNum++;
                    requestHotList();
                } else {
                    lRecyclerView.setNoMore(true);
                }

            }

        });



    }

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SendResultActivity activity = (SendResultActivity) weakReference.get();
            // the activity may already be gone when the response arrives
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        CheckIfApplyBean baseData = (CheckIfApplyBean) msg.obj;
                        if (baseData.getData() != null) {
                            if (!TextUtils.isEmpty(String.valueOf(baseData.getData().getCreate_time()))) {
                                if (baseData.getData().getCreate_time() instanceof  String){
                                    // Only a String value is parsed, and non-numeric text makes
                                    // Long.valueOf throw NumberFormatException; any other type
                                    // leaves createTime unchanged.
                                    activity.createTime = Long.valueOf((String) baseData.getData().getCreate_time());

                                }
                            }
                            // Adds 180 seconds to the creation time and converts to milliseconds.
                            // Example: createTime 1,700,000,000 gives 1,700,000,180,000 ms, and
                            // any current time past that shows the failure wording. With
                            // createTime still 0, oldTime is 180,000 ms, so the failure branch is
                            // taken.
                            long oldTime =(activity.createTime + 180)* 1000;
                            long newTime = System.currentTimeMillis();
                            if (newTime > oldTime){
                                activity.isSend = true;
                                activity.title.setText("审核失败");
                                activity.texts.setText("抱歉，您的借款申请未通过审核!建议您尝试以下借款渠道，可大幅提升借款成功率！");
                            } else {
                                activity.title.setText("提交成功！");
                                activity.texts.setText("您的借款申请已提交审核，建议您同时尝试多种借款渠道，可大幅提升借款成功率！");

                            }
                        }
                    }
                    break;
                case 2:
                    if (msg != null && msg.obj != null) {
                        HotListBean baseData = (HotListBean) msg.obj;
                        activity.pageCount = baseData.getData().getTotal();
                        // The first page replaces the list instead of appending, which covers both
                        // the initial load and pull-to-refresh.
                        if (activity.pageNum == 1) {
                            activity.list.clear();
                            activity.lRecyclerView.setNoMore(false);
                        }
                        activity.list.addAll(baseData.getData().getList());
                        // Ends the refresh or load-more animation before the adapter redraws with
                        // the new rows.
                        activity.lRecyclerView.refreshComplete(1);
                        activity.homeAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
