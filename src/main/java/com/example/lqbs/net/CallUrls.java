/*
 * Service endpoints, given as query strings that Http.post appends to R.string.api_url, so MESSAGE
 * becomes api_url plus "?service=User.getMessage". The name after "service=" is the same one
 * callers pass to Http.getServce when signing, as MessageActivity does with User.getMessage.
 */
package com.example.lqbs.net;

/**
 * 接口地址，拼在 R.string.api_url 之后
 */
public class CallUrls {
    public static final String UPGRADE = "?service=Product.upgrade";
    public static final String FREQUENCY = "?service=Start.frequency";
    public static final String CHECK_IF_APPLY = "?service=Apply.checkifapply";
    public static final String GETHOME2 = "?service=Index.getPopup";
    public static final String INDEXDATA = "?service=Index.getIndexData";
    public static final String HOTLIST = "?service=Prod.gethotList";
    public static final String GETLIST = "?service=Prod.getList";
    public static final String PRODINFO = "?service=Prod.getProdInfo";
    public static final String CLICKAPPLY = "?service=Prod.clickApply";
    public static final String RAIDERS = "?service=Raiders.getList";
    public static final String ABOUT = "?service=Product.getProductInfo";
    public static final String BASIC_CONFIG2 = "?service=Apply.getBasicConfig";
    public static final String FEEDBACK = "?service=User.feedback";
    public static final String LOGIN = "?service=User.login";
    public static final String MESSAGE = "?service=User.getMessage";
    /**
     * These two are page paths, not service queries, so they are joined to the base with no
     * ?service= part.
     */
    public static final String CREDIT_CARD = "page/creditcard";
    public static final String PURCHASE = "page/purchase";
}
