/*
 * Downloads the apk named in the arguments with xUtils into the folder CompleteDownloadFragment
 * lists, and shows the name, icon and progress of the current download. task and progress are
 * static fields shared by every instance. progressBar is static too and is reassigned in each
 * initView, so the download callbacks always write to the newest page's bar. A new download starts
 * only when the arguments carry a url and are not the very Bundle already downloading, so
 * rebuilding the same page doesn't restart it.
 */
package com.example.lqbs.main.my.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lqbs.BaseFragment;
import com.example.lqbs.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载中：把传入的 url 下载到 Download/okhttp/download/，显示名称、图标和进度；
 * 离开后再打开的下载中页显示进行中的下载，进度接着显示在最新的一页上
 */
public class DownloadFragment extends BaseFragment {

    /**
     * 进行中的下载（name、url、img_url），结束（成功或失败）后为 null
     */
    private static Bundle task;
    /**
     * Last percent reported, from 0 to 100, so a freshly built page can show it at once.
     */
    private static int progress;
    private static ProgressBar progressBar;
    private ImageView icon;
    private TextView name;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_download;
    }

    @Override
    protected void initView(View view) {
        icon = view.findViewById(R.id.icon);
        name = view.findViewById(R.id.name);
        progressBar = view.findViewById(R.id.progressBar);
        Bundle bd = getArguments();
        // The comparison is by identity: a different Bundle with the same contents still starts
        // another download.
        if (bd != null && bd.getString("url") != null && bd != task) {
            download(bd);
        }
        // 从侧边栏进入且没有进行中的下载时没有下载任务
        if (task == null) {
            view.findViewById(R.id.download_layout).setVisibility(View.GONE);
            return;
        }
        name.setText(task.getString("name"));
        Glide.with(this).load(task.getString("img_url")).into(icon);
        progressBar.setProgress(progress);
    }

    private void download(final Bundle bd) {
        String url = bd.getString("url"), title = bd.getString("name");
        // A name "Game" saves as Game.apk. Without a name, the url's last path segment is used, so
        // ".../a/b.apk" saves as b.apk.
        String fileName = title != null ? title + ".apk" : url.substring(url.lastIndexOf('/') + 1);
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/okhttp/download/" + fileName);
        // Set before the request starts, so a page built in the meantime shows this download at 0.
        task = bd;
        progress = 0;
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // total is 0 or less when the size is unknown, and skipping that case also avoids
                // dividing by zero. task == bd drops updates from a download a newer one has
                // replaced. Example: 5,000,000 of 20,000,000 bytes gives 500,000,000 / 20,000,000
                // = 25.
                if (total > 0 && task == bd) {
                    progressBar.setProgress(progress = (int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                if (task == bd) {
                    progressBar.setProgress(progress = 100);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() != null) {
                    // Shows the toast only while the fragment is still attached to an activity.
                    Toast("下载失败");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so task returns to null in
                // each case. The identity check keeps an older download from clearing a newer one.
                if (task == bd) {
                    task = null;
                }
            }
        });
    }

    /**
     * True while a download is in progress.
     */
    public boolean isPosition() {
        return task != null;
    }
}
