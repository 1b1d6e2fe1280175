/*
 * Gson target for the reply MessageActivity reads. ret 200 marks success and msg is the text shown
 * otherwise. data holds one DataBean per message with title, content and create_time strings, and
 * these become the keys of each list row.
 */
package com.example.lqbs.main.my.bean;

import java.util.List;

/**
 * 我的消息，新的在前
 */
public class MessageBean {

    private int ret;
    private String msg;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
