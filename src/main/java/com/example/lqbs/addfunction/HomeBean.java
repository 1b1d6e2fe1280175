/*
 * Reply model: an int status code and a nested DataBean with two int status fields, image and link
 * addresses, an id, prod_name and logo. Fields have no setters or constructor, so only
 * reflection-based parsing fills them; msg has no getter.
 */
package com.example.lqbs.addfunction;

/**
 * 首页弹窗
 */
public class HomeBean {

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
        private int runStatus;
        private int linkStatus;
        private String imgUrl;
        private String linkUrl;
        private int id;
        private String prod_name;
        private String logo;

        public int getRunStatus() {
            return runStatus;
        }

        public int getLinkStatus() {
            return linkStatus;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getId() {
            return id;
        }

        public String getProd_name() {
            return prod_name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
