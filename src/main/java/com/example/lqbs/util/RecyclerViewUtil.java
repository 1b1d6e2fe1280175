package com.example.lqbs.util;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * Shared look of the app's pull-to-refresh lists.
 */
public class RecyclerViewUtil {

    /**
     * Sets the footer texts shown while loading, when all pages are loaded and on a network error.
     */
    public static void setStyle(LRecyclerView list) {
        list.setFooterViewHint("加载中...", "没有更多了", "网络不给力，请稍后再试");
    }
}
