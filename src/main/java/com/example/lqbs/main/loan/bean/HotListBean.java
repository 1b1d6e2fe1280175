/*
 * Reply model for one page of products: data carries total and the list of ListBean rows that
 * DetailAdapter and HomeAdapter bind. Fields have no setters, so only reflection-based parsing
 * fills them.
 */
package com.example.lqbs.main.loan.bean;

import java.util.List;

/**
 * 产品列表的一页，total 为总页数
 */
public class HotListBean {

    private int ret;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * All fields are strings, so values such as money_str and rate stay as the server
         * formatted them; only six fields have getters, and the rest cannot be read from outside.
         */
        public static class ListBean {
            private String id;
            private String name;
            private String logo;
            private String tag;
            private String repay_type;
            private String money_str;
            private String deadline;
            private String rate;
            private String rate_type;
            private String lending_time;
            private String app_amount;
            private String is_hot;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getMoney_str() {
                return money_str;
            }

            public String getRate() {
                return rate;
            }

            public String getRate_type() {
                return rate_type;
            }
        }
    }
}
