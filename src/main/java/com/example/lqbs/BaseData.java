/*
 * Reply model with string fields and getters only; LoginActivity compares getRet() with "200" and
 * otherwise shows getMsg().
 */
package com.example.lqbs;

/**
 * 通用回复：ret、msg，data 为字符串（申请页地址、会员 id）
 */
public class BaseData {

    private String ret;
    private String msg;
    private String data;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
