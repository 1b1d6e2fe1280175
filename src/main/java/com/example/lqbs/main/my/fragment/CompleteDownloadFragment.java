/*
 * Lists the .apk files in Download/okhttp/download/ as rows, each with a button. The button
 * installs the file or, when a package with the archive's package name is installed, opens that
 * app. showFiles rebuilds every row from scratch on each resume and whenever the page becomes
 * visible, so files finished by DownloadFragment appear on return. Each row's installed state is
 * read once, when the row is built.
 */
package com.example.lqbs.main.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lqbs.BaseFragment;
import com.example.lqbs.R;

import java.io.File;
import java.util.Arrays;

/**
 * 已下载：Download/okhttp/download/ 里的安装包，未安装的可安装，已安装的可打开
 */
public class CompleteDownloadFragment extends BaseFragment {

    private LinearLayout list;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_complete_download;
    }

    @Override
    protected void initView(View view) {
        list = view.findViewById(R.id.list);
    }

    @Override
    public void onResume() {
        super.onResume();
        showFiles();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 切到本页时重新列出，刚下载完的也在其中
        if (isVisibleToUser && list != null) {
            showFiles();
        }
    }

    private void showFiles() {
        // Cleared first so that repeated calls don't stack duplicate rows.
        list.removeAllViews();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/okhttp/download/").listFiles();
        // listFiles gives null when the folder doesn't exist or can't be read, and the list then
        // stays empty.
        if (files == null) {
            return;
        }
        // Files compare by path, so the rows appear in name order.
        Arrays.sort(files);
        for (final File file : files) {
            String fileName = file.getName();
            if (!fileName.endsWith(".apk")) {
                continue;
            }
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.complete_download_item, list, false);
            ((TextView) row.findViewById(R.id.name)).setText(fileName.substring(0, fileName.length() - 4));
            // getPackageArchiveInfo reads the package name from the archive. For a file it can't
            // parse it gives null, and checkApkExist then reports not installed.
            PackageInfo pkgInfo = getActivity().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            final String packageName = pkgInfo == null ? null : pkgInfo.packageName;
            // Captured as final for the listener, so an install or removal made later shows only
            // after the next rebuild.
            final boolean installed = checkApkExist(getActivity(), packageName);
            Button button = row.findViewById(R.id.install);
            button.setText(installed ? "打开" : "安装");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installed) {
                        // getLaunchIntentForPackage is null for a package without a launcher
                        // activity, and the tap then does nothing.
                        Intent it = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                        if (it != null) {
                            startActivity(it);
                        }
                    } else {
                        // 安装程序要读 file:// 地址，Android 7.0 起需放开对它的检查
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    }
                }
            });
            list.addView(row);
        }
    }

    /**
     * 该包名的应用是否已安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty name, as from an unparsable archive, counts as not installed without
        // asking the PackageManager.
        if (packageName == null || packageName.equals("")) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, so a normal
            // return means the package is installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
