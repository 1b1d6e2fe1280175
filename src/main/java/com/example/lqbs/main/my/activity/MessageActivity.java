/*
 * Shows the logged-in member's messages in a list. initView binds a SimpleAdapter to the shared
 * list and then requests the messages. MyHandler receives the parsed reply under what code 1,
 * refills that same list and notifies the adapter. The request is signed with an MD5 over the
 * parameter name, its value and the service string from Http.getServce. If the reply's ret isn't
 * 200, the server's msg is shown as a toast and the rows stay as they were.
 */
package com.example.lqbs.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.my.bean.MessageBean;
import com.example.lqbs.net.CallUrls;
import com.example.lqbs.net.Http;
import com.example.lqbs.util.config.SystemParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的消息：标题、内容、时间
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.message_list)
    private ListView listView;
    /**
     * Backing data for the adapter. It must stay the same instance, because the adapter holds it
     * and the handler only clears and refills it.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private SimpleAdapter adapter;
    /**
     * Created with the activity, before initView, so it already exists when requstData passes it
     * to Http.post.
     */
    private Handler handler = new MyHandler(this);

    @Override
    protected void initView() {
        toolbarTitle.setText("我的消息");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The keys of each row map (title, content, create_time) go, in that order, to the three
        // TextViews of message_item.
        adapter = new SimpleAdapter(this, list, R.layout.message_item, new String[]{"title", "content", "create_time"},
                new int[]{R.id.message_title, R.id.message_content, R.id.message_time});
        listView.setAdapter(adapter);
        // Requested only after adapter is assigned, so the handler always finds a non-null adapter
        // when the reply comes.
        requstData();
    }

    @Override
    protected void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requstData() {
        // With no stored userID the request goes out with member_id "0".
        String memberId = SystemParams.getInstance().getString("userID", "0");
        Map<String, Object> map = new HashMap<>();
        map.put("member_id", memberId);
        // For userID 42 the sign is the MD5 hex of "member_id42" followed by
        // "serviceUser.getMessage" and KEY, as getServce builds it.
        map.put("sign", Http.md5_encrypt("member_id" + memberId + Http.getServce("User.getMessage")));
        // The reply is parsed into MessageBean and posted to handler with what 1, which is the
        // only code MyHandler acts on.
        Http.post(this, CallUrls.MESSAGE, map, handler, MessageBean.class, 1);
    }

    /**
     * Holds the activity weakly, so a reply that arrives after the screen has been collected finds
     * null and is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageActivity activity = (MessageActivity) weakReference.get();
            switch (msg.what) {
                case 1:
                    // Skips when the activity is gone or the reply parsed to null.
                    if (activity != null && msg.obj != null) {
                        MessageBean bean = (MessageBean) msg.obj;
                        if (bean.getRet() == 200) {
                            // Clearing first makes each reply replace the rows instead of
                            // appending to them.
                            activity.list.clear();
                            for (MessageBean.DataBean data : bean.getData()) {
                                Map<String, String> item = new HashMap<>();
                                item.put("title", data.getTitle());
                                item.put("content", data.getContent());
                                item.put("create_time", data.getCreate_time());
                                activity.list.add(item);
                            }
                            activity.adapter.notifyDataSetChanged();
                        } else {
                            activity.Toast(bean.getMsg());
                        }
                    }
                    break;
            }
        }
    }
}
