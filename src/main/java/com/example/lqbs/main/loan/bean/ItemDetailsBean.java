/*
 * Reply model for a single product: data holds id, name, logo, repay_type, deadline, rate,
 * lending_time and input as strings, plus application and required string lists. Every DataBean
 * field has a getter; the outer status and message do not, and with no setters only
 * reflection-based parsing fills them.
 */
package com.example.lqbs.main.loan.bean;

import java.util.List;

/**
 * 产品详情
 */
public class ItemDetailsBean {

    private int ret;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String logo;
        private String repay_type;
        private String deadline;
        private String rate;
        private String lending_time;
        private String input;
        /**
         * With no initializer these lists stay null until filled, so check before iterating.
         */
        private List<String> application;
        private List<String> required;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getRepay_type() {
            return repay_type;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getRate() {
            return rate;
        }

        public String getLending_time() {
            return lending_time;
        }

        public String getInput() {
            return input;
        }

        public List<String> getApplication() {
            return application;
        }

        public List<String> getRequired() {
            return required;
        }
    }
}
