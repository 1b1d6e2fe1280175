/*
 * Gson target for the apply-check reply. msg_count is the unread count as text, and create_time is
 * typed Object, so readers check it for null before casting.
 */
package com.example.lqbs.main.registered.bean;

/**
 * 未读消息数与最近一次申请时间（秒，字符串；没有申请时为 null）
 */
public class CheckIfApplyBean {

    private int ret;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg_count;
        private Object create_time;

        public String getMsg_count() {
            return msg_count;
        }

        public Object getCreate_time() {
            return create_time;
        }
    }
}
