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
 * 下载中：把传入的 url 下载到 Download/okhttp/download/，显示名称、图标和进度
 */
public class DownloadFragment extends BaseFragment {

    private ImageView icon;
    private TextView name;
    private ProgressBar progressBar;
    /**
     * 下载进行中为 true，结束（成功或失败）后为 false
     */
    private boolean downloading = false;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_download;
    }

    @Override
    protected void initView(View view) {
        icon = (ImageView) view.findViewById(R.id.icon);
        name = (TextView) view.findViewById(R.id.name);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        Bundle bd = getArguments();
        String url = bd == null ? null : bd.getString("url");
        // 从侧边栏进入时没有下载任务
        if (url == null) {
            view.findViewById(R.id.download_layout).setVisibility(View.GONE);
            return;
        }
        name.setText(bd.getString("name"));
        Glide.with(this).load(bd.getString("img_url")).into(icon);
        if (!downloading) {
            download(url, bd.getString("name"));
        }
    }

    private void download(String url, String title) {
        String fileName = title != null ? title + ".apk" : url.substring(url.lastIndexOf('/') + 1);
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/okhttp/download/" + fileName);
        downloading = true;
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    progressBar.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                progressBar.setProgress(100);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() != null) {
                    Toast("下载失败");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                downloading = false;
            }
        });
    }

    public boolean isPosition() {
        return downloading;
    }
}
