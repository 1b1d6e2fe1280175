/*
 * Gson target for the cash-loan configuration. data.id is the product id, and data.list holds the
 * choices as strings, each with a money and money_num pair and a term and term_num pair. The
 * two-argument constructor fills only the money pair and leaves term and term_num null.
 */
package com.example.lqbs.main.registered.bean;

import java.util.List;

/**
 * 现金贷配置：对应的产品 id 与金额、期限选项
 */
public class BasicConfigBean {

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
        private String id;
        private List<ListBean> list;

        public String getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String money;
            private String money_num;
            private String term;
            private String term_num;

            /**
             * No-argument constructor, which Gson calls when it builds entries from the reply.
             */
            public ListBean() {
            }

            public ListBean(String money, String money_num) {
                this.money = money;
                this.money_num = money_num;
            }

            public String getMoney() {
                return money;
            }

            public String getMoney_num() {
                return money_num;
            }

            public String getTerm() {
                return term;
            }

            public String getTerm_num() {
                return term_num;
            }
        }
    }
}
