/*
 * Lists the products of one category, using the id and title extras of the starting intent, and
 * opens a product's detail screen when one is tapped. Each page request is signed and posted, and
 * its reply comes back as message 1 to a static handler. That handler updates pageCount, replaces
 * or extends the shared list, and refreshes the adapter. Pull-to-refresh goes back to page 1, and
 * load-more asks for the next page only while pageNum is below pageCount.
 */
package com.example.lqbs.main.loan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.loan.adapter.DetailAdapter;
import com.example.lqbs.main.loan.bean.HotListBean;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.example.lqbs.util.RecyclerViewUtil;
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

/**
 * @Describe:分类产品列表
 */
@ContentView(R.layout.activity_detail)
public class DetailsActivity extends BaseActivity {
    private String id = "";

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbar_title;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * pageNum is the page last requested and pageCount comes from each reply; until the first
     * reply arrives, its value of 1 makes load-more stop at page 1.
     */
    private int pageNum = 1;
    private int pageCount = 1;
    private TextView title_tx;
    private Handler handler = new MyHandler(this);
    private List<HotListBean.DataBean.ListBean> list = new ArrayList<>();
    private DetailAdapter detailAdapter;
    private String title = "";


    @Override
    protected void initView() {
        /**
         * 获取id
         */
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // The built-in title is emptied so that only toolbar_title shows text, and toolbar_title
        // keeps its layout text when no title extra was passed.
        toolbar.setTitle("");

        /**
         * toolbar设置标题
         */
        if (title != null) {
            toolbar_title.setText(title);
        }

        /**
         * 设置返回键
         */
        toolbar.setNavigationIcon(R.mipmap.fh);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        requstData();

        detailAdapter = new DetailAdapter(this, list);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(detailAdapter);
        // A grid with one column lays the products out as a single vertical list.
        lRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        RecyclerViewUtil.setStyle(lRecyclerView);

    }

    private void requstData() {
        Map<String, Object> map = new HashMap<>();
        map.put("classify_id", id);
        // The signed string joins each parameter name and value in name order, then adds the
        // service name and a fixed suffix; with id 7 and page 2 it starts
        // "classify_id7page2serviceProd.getList".
        String s = "classify_id" + id + "page" + pageNum + "serviceProd.getListYOUR_SIGN_SECRET";
        map.put("sign", Http.md5_encrypt(s));
        map.put("page", String.valueOf(pageNum));
        Http.post(this, CallUrls.GETLIST, map, handler, HotListBean.class, 1);
    }

    @Override
    protected void initListener() {
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent it = new Intent(DetailsActivity.this, ItemDetailsActivity.class);
                it.putExtra("id", list.get(position).getId());
                startActivity(it);
            }
        });

        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                requstData();
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // For example, with pageCount 3, load-more on pages 1 and 2 requests pages 2 and
                // 3, and on page 3 the footer shows that there is no more data.
                if (pageNum < pageCount) {
                    pageNum++;
                    requstData();
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });


    }


    /**
     * This class is static and uses a weak reference, so a reply that arrives after the activity
     * is gone is dropped instead of keeping the activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {// handle message
            super.handleMessage(msg);
            DetailsActivity activity = (DetailsActivity) weakReference.get();
            // the activity may already be gone when the response arrives
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        HotListBean baseData = (HotListBean) msg.obj;
                        // Every reply, whatever its page, overwrites pageCount with the reply's
                        // total.
                        activity.pageCount = baseData.getData().getTotal();
                        // Page 1, whether from the first load or from a refresh, replaces the
                        // list, and later pages are appended to it.
                        if (activity.pageNum == 1) {
                            activity.list.clear();
                            activity.pageNum = 1;
                        }
                        activity.list.addAll(baseData.getData().getList());
                        // Ends the refresh or load-more indicator before the adapter redraws.
                        activity.lRecyclerView.refreshComplete(1);
                        activity.detailAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    }
}
