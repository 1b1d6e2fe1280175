/*
 * Reply model: an int status, a message without a getter, and a list of entries each holding a
 * title, thumbnail address and page url, filled by reflection-based parsing since there are no
 * setters.
 */
package com.example.lqbs.main.lettertreasure.bean;

import java.util.List;

/**
 * 攻略文章列表
 */
public class ItemBean {

    private int ret;
    private String msg;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String thumb;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }
    }
}
