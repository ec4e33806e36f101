package com.example.admin.util;

import android.content.Context;

import com.example.admin.hfuniappbusiness.R;

/**
 * Puts each server's base address before a request path.
 */
public class BaseLogic {
    protected Context context;

    /** 商城服务器 */
    public String getSpcyUrl(String url) {
        return context.getString(R.string.address_base) + url;
    }

    /** 微信服务器 */
    public String getSpcyWXUrl(String url) {
        return context.getString(R.string.address_wx_base) + url;
    }

    /** CRM 服务器 */
    public String getSpcyCRMUrl(String url) {
        return context.getString(R.string.address_crm_base) + url;
    }
}
