/*
 * Gson target for the about reply. ret is the status code, and data carries the logo, the product
 * name and a list of description lines. msg is filled by parsing but has no getter.
 */
package com.example.lqbs.main.my.bean;

import java.util.List;

/**
 * 关于我们
 */
public class AboutBean {

    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String product_name;
        private List<String> description;

        public String getLogo() {
            return logo;
        }

        public String getProduct_name() {
            return product_name;
        }

        public List<String> getDescription() {
            return description;
        }
    }
}
