/*
 * Shows a two-tab download manager: a ViewPager fed by TablayoutAdapters holds a DownloadFragment
 * ("下载中") and a CompleteDownloadFragment ("已下载"), linked to the TabLayout. The name, url and
 * img_url extras are read in initView before the adapter is set, and are copied into each
 * fragment's arguments. An isfromSplash extra of "1" makes back and the toolbar arrow start
 * MainActivity. Otherwise changeState saves the downloading fragment's position flag into
 * SystemParams and the activity finishes. A false "position" extra opens on the second tab.
 */
package com.example.lqbs.main.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.lqbs.BaseActivity;
import com.example.lqbs.BaseFragment;
import com.example.lqbs.MainActivity;
import com.example.lqbs.R;
import com.example.lqbs.main.my.fragment.CompleteDownloadFragment;
import com.example.lqbs.main.my.fragment.DownloadFragment;
import com.example.lqbs.util.config.SystemParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_download_manager)
public class AppDownloadManagerActivity extends BaseActivity {

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Kept in fields so getItem reuses the same instances and changeState can query
     * downloadFragment.
     */
    private DownloadFragment downloadFragment;
    private CompleteDownloadFragment completeDownloadFragment;

    private String name;
    private String url;
    private TextView toolTitle;
    private String img_url;
    /**
     * Defaults to "0" so the equals checks never run on null; only a non-null extra replaces it.
     */
    private String isfromSplash="0";


    @Override
    protected void initView() {//下载列表
        if(getIntent().getStringExtra("isfromSplash")!=null){
            isfromSplash=getIntent().getStringExtra("isfromSplash");
        }
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.fh);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolTitle = findViewById(R.id.toolbar_title);
        toolTitle.setText("下载管理");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With "1", MainActivity is started but this activity is not finished here.
                if(isfromSplash.equals("1")){
                    startActivity(new Intent(AppDownloadManagerActivity.this, MainActivity.class));
                }else{
                    changeState();
                    finish();
                }


            }
        });
        // These must be read before the adapter is set, because getItem copies these fields into
        // the fragment arguments.
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
            url = getIntent().getStringExtra("url");
            img_url = getIntent().getStringExtra("img_url");
        }
        viewPager.setAdapter(new TablayoutAdapters(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // The extra defaults to true, keeping the first tab. Passing false selects index 1 on both
        // the pager and the tab strip.
        if (!getIntent().getBooleanExtra("position", true)) {
            viewPager.setCurrentItem(1);
            tabLayout.getTabAt(1).select();
        }

    }

    @Override
    public void onBackPressed() {
        if(isfromSplash.equals("1")){
            startActivity(new Intent(AppDownloadManagerActivity.this, MainActivity.class));
        }else{
            changeState();
            finish();
        }

    }

    /**
     * Does nothing until downloadFragment exists. "isTab" is written only when isPosition() is
     * true, so the false branch leaves any earlier value in place.
     */
    private void changeState() {
        if (downloadFragment != null) {
            if (downloadFragment.isPosition()) {
                SystemParams.getInstance().setBoolean("isPosition", true);
                SystemParams.getInstance().setBoolean("isTab", true);
            } else {
                SystemParams.getInstance().setBoolean("isPosition", false);

            }
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for a page
     * yet; after that the stored fragment is reused.
     */
    class TablayoutAdapters extends FragmentPagerAdapter {

        public TablayoutAdapters(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so only positions 0 and 1 are requested and the null default is never
            // returned.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    notifyDataSetChanged();
                    if (downloadFragment == null) {
                        downloadFragment = new DownloadFragment();
                    }
                    Bundle bd = new Bundle();
                    bd.putString("name", name);
                    bd.putString("url", url);
                    bd.putString("img_url", img_url);
                    // Both tabs receive the same three values from the intent.
                    downloadFragment.setArguments(bd);
                    fragment = downloadFragment;
                    break;
                case 1:
                    notifyDataSetChanged();
                    if (completeDownloadFragment == null) {
                        completeDownloadFragment = new CompleteDownloadFragment();
                    }
                    Bundle bd2 = new Bundle();
                    bd2.putString("name", name);
                    bd2.putString("url", url);
                    bd2.putString("img_url", img_url);
                    completeDownloadFragment.setArguments(bd2);
                    fragment = completeDownloadFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles match getItem's order; any other position would get an empty title.
            String str = "";
            switch (position) {
                case 0:
                    str = "下载中";
                    break;
                case 1:
                    str = "已下载";
                    break;
            }
            return str;
        }
    }


}
