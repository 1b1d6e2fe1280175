/*
 * Reply model whose data holds a list of categories, each an id and name stored as strings; status
 * and message have no getters, and reflection-based parsing fills the fields.
 */
package com.example.lqbs.main.loan.bean;

import java.util.List;

/**
 * 首页数据：产品分类
 */
public class ClassifyBeans {

    private int ret;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ClassifyBean> classify;

        public List<ClassifyBean> getClassify() {
            return classify;
        }

        public static class ClassifyBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
