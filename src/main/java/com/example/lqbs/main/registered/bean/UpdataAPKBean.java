/*
 * Gson target for the upgrade reply. It has int flags for whether the xianjin, more, gl and zixun
 * tabs are shown, an is_update flag, prompt lines and update_url. A field missing from the reply
 * stays at 0 or null.
 */
package com.example.lqbs.main.registered.bean;

import java.util.List;

/**
 * 版本更新与各标签显示开关
 */
public class UpdataAPKBean {

    private int ret;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_display_xianjin;
        private int is_display_more;
        private int is_display_gl;
        private int is_display_zixun;
        private int is_update;
        private List<String> prompt;
        private String update_url;

        public int getIs_display_xianjin() {
            return is_display_xianjin;
        }

        public int getIs_display_more() {
            return is_display_more;
        }

        public int getIs_display_gl() {
            return is_display_gl;
        }

        public int getIs_display_zixun() {
            return is_display_zixun;
        }

        public int getIs_update() {
            return is_update;
        }

        public List<String> getPrompt() {
            return prompt;
        }

        public String getUpdate_url() {
            return update_url;
        }
    }
}
