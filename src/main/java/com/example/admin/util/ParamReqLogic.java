/*
 * Sends GET and POST requests through OkHttpUtils from one shared instance whose context field
 * lives in the BaseLogic parent. Each method passes url through one of three BaseLogic helpers,
 * getSpcyUrl, getSpcyWXUrl or getSpcyCRMUrl, and tags the request with requestCode as its id and
 * the context as its tag. The StringCallback methods also add headers built from string resources
 * and SprefsUtil preferences. The caller's callback receives the response after the call is
 * queued. The two CRM methods decide from requestCode whether an Authorization token header is
 * sent, and they apply that rule in opposite directions.
 */
package com.example.admin.util;

import android.content.Context;
import android.util.Log;

import com.example.admin.hfuniappbusiness.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

public class ParamReqLogic extends BaseLogic {
    /**
     * Holds the single instance made by the first Instance call, together with the context that
     * call supplied.
     */
    private static ParamReqLogic _Instance = null;

    /**
     * Creates the instance only when none exists. Later calls return it unchanged and ignore their
     * context argument, so every request reads resources and preferences from the first context
     * passed in and is tagged with it.
     */
    public static ParamReqLogic Instance(Context context) {
        if (null == _Instance) {
            _Instance = new ParamReqLogic(context);
        }
        return _Instance;
    }

    private ParamReqLogic(Context context) {
        // context is not declared in this class, so this sets the BaseLogic field that every
        // request method reads for resources, preferences and the request tag.
        this.context = context;
    }

    /**
     * 直接获取Get 参数
     *
     * @param requestCode  请求码
     * @param url          请求地址
     * @param fileCallBack 回调
     */
    public void getJson(int requestCode, String url, Map<String, String> param,
                        FileCallBack fileCallBack) {

        // Builds a GET with no headers, carrying requestCode as its id and context as its tag;
        // fileCallBack receives the response.
        OkHttpUtils.get()
                .url(getSpcyUrl(url))
                .id(requestCode)
                .tag(context)
                .build()
                .execute(fileCallBack);

    }

    /**
     * 直接获取Get 参数
     *
     * @param requestCode  请求码
     * @param url          请求地址
     * @param fileCallBack 回调
     */
    public void getWXJson(int requestCode, String url, Map<String, String> param,
                        FileCallBack fileCallBack) {

        // Same request as the FileCallBack getJson; only the address differs, coming from
        // getSpcyWXUrl.
        OkHttpUtils.get()
                .url(getSpcyWXUrl(url))
                .id(requestCode)
                .tag(context)
                .build()
                .execute(fileCallBack);

    }

    /**
     * 商户中心Get请求
     */
    public String getJson(int requestCode, String url, Map<String, String> param,
                          StringCallback stringCallback) throws Exception {
        // jsonString is returned exactly as initialised, so the caller gets the response body only
        // through stringCallback once the queued call completes.
        String jsonString = "";
        Map<String, String> headers = new HashMap<>();
        // The header names and the source value come from string resources. The session value is
        // read from preferences under clientSessionForBP each time the method runs, so a session
        // saved after an earlier request is sent by the next one.
        headers.put(context.getString(R.string.request_source_key), context.getString(R.string.request_source_value));
        headers.put(context.getString(R.string.client_session_key), SprefsUtil.getData(context, "clientSessionForBP", "").toString());
        Log.w("PARAM", "PARAM:" + param);

        // url.toString() throws NullPointerException for a null url, so such a call fails here
        // before any request is built.
        Log.w("url", "url:" + url.toString());

        // For R.string.osp_getCartInfo, param goes to params() as given, whether or not it is
        // null. For every other code, the null check below picks a builder that leaves params()
        // out.
        if (requestCode == R.string.osp_getCartInfo){
            OkHttpUtils.get()
                    .url(getSpcyUrl(url))
                    .id(requestCode)
                    .tag(context)
                    .headers(headers)
                    .params(param)
                    .build()
                    .execute(stringCallback);
        }else {
            if (param != null) {
                OkHttpUtils.get()
                        .url(getSpcyUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .params(param)
                        .build()
                        .execute(stringCallback);
            } else {
                OkHttpUtils.get()
                        .url(getSpcyUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(stringCallback);
            }
        }

        return jsonString;
    }

    /**
     * Mirrors the StringCallback getJson header for header and branch for branch; only the
     * address, from getSpcyWXUrl, differs.
     */
    public String getWXJson(int requestCode, String url, Map<String, String> param,
                          StringCallback stringCallback) throws Exception {
        String jsonString = "";
        Map<String, String> headers = new HashMap<>();
        headers.put(context.getString(R.string.request_source_key), context.getString(R.string.request_source_value));
        headers.put(context.getString(R.string.client_session_key), SprefsUtil.getData(context, "clientSessionForBP", "").toString());
        Log.w("PARAM", "PARAM:" + param);

        Log.w("url", "url:" + url.toString());

        if (requestCode == R.string.osp_getCartInfo){
            OkHttpUtils.get()
                    .url(getSpcyWXUrl(url))
                    .id(requestCode)
                    .tag(context)
                    .headers(headers)
                    .params(param)
                    .build()
                    .execute(stringCallback);
        }else {
            if (param != null) {
                OkHttpUtils.get()
                        .url(getSpcyWXUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .params(param)
                        .build()
                        .execute(stringCallback);
            } else {
                OkHttpUtils.get()
                        .url(getSpcyWXUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(stringCallback);
            }
        }

        return jsonString;
    }
    
    /**
     * CRM GET. For R.string.crm_meetType the request also carries an Authorization header holding
     * the stored token and is sent without logging. Every other code sends only the source and
     * session headers and logs param and url first.
     */
    public String getCRMJson(int requestCode, String url, Map<String, String> param,
                          StringCallback stringCallback) throws Exception {
        String jsonString = "";
        Map<String, String> headers = new HashMap<>();
        if (requestCode == R.string.crm_meetType) {
            // The token is read from the preferences key token when the method runs; if nothing is
            // stored, SprefsUtil's default value is sent instead.
            headers.put("Authorization", SprefsUtil.getData(context, "token", "").toString());
            headers.put(context.getString(R.string.request_source_key), context.getString(R.string.request_source_value));
            headers.put(context.getString(R.string.client_session_key), SprefsUtil.getData(context, "clientSessionForBP", "").toString());
            if (param != null) {
                OkHttpUtils.get()
                        .url(getSpcyCRMUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .params(param)
                        .build()
                        .execute(stringCallback);
            } else {
                OkHttpUtils.get()
                        .url(getSpcyCRMUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(stringCallback);
            }
        }else {
            headers.put(context.getString(R.string.request_source_key), context.getString(R.string.request_source_value));
            headers.put(context.getString(R.string.client_session_key), SprefsUtil.getData(context, "clientSessionForBP", "").toString());
            Log.w("PARAM", "PARAM:" + param);

            Log.w("url", "url:" + url.toString());

            if (param != null) {
                OkHttpUtils.get()
                        .url(getSpcyCRMUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .params(param)
                        .build()
                        .execute(stringCallback);
            } else {
                OkHttpUtils.get()
                        .url(getSpcyCRMUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(stringCallback);
            }
        }

        return jsonString;
    }

    /**
     * Post 请求
     */
    public String postJson(int requestCode, String url, Map<String, String> param,
                           StringCallback stringCallback) throws Exception {
        // POST to the getSpcyUrl address with the source and session headers. When param is
        // non-null it goes to PostFormBuilder.params as form parameters.
        String jsonString = "";
        Map<String, String> headers = new HashMap<>();
        headers.put(context.getString(R.string.request_source_key), context.getString(R.string.request_source_value));
        headers.put(context.getString(R.string.client_session_key), SprefsUtil.getData(context, "clientSessionForBP", "").toString());
        // The two branches differ only in the params() call, so a null map never reaches the
        // builder.
        if (param != null) {
            OkHttpUtils.post()
                    .url(getSpcyUrl(url))
                    .id(requestCode)
                    .tag(context)
                    .headers(headers)
                    .params(param)
                    .build()
                    .execute(stringCallback);
        } else {
            OkHttpUtils.post()
                    .url(getSpcyUrl(url))
                    .id(requestCode)
                    .tag(context)
                    .headers(headers)
                    .build()
                    .execute(stringCallback);
        }

        return jsonString;
    }

    /**
     * Same POST as postJson, with the address taken from getSpcyWXUrl.
     */
    public String postWXJson(int requestCode, String url, Map<String, String> param,
                           StringCallback stringCallback) throws Exception {
        String jsonString = "";
        Map<String, String> headers = new HashMap<>();
        headers.put(context.getString(R.string.request_source_key), context.getString(R.string.request_source_value));
        headers.put(context.getString(R.string.client_session_key), SprefsUtil.getData(context, "clientSessionForBP", "").toString());

        if (param != null) {
            OkHttpUtils.post()
                    .url(getSpcyWXUrl(url))
                    .id(requestCode)
                    .tag(context)
                    .headers(headers)
                    .params(param)
                    .build()
                    .execute(stringCallback);
        } else {
            OkHttpUtils.post()
                    .url(getSpcyWXUrl(url))
                    .id(requestCode)
                    .tag(context)
                    .headers(headers)
                    .build()
                    .execute(stringCallback);
        }

        return jsonString;
    }
    
    /**
     * CRM POST, with the Authorization rule inverted from getCRMJson. R.string.crm_hierachy sends
     * only the source and session headers, and every other code also sends the stored token as
     * Authorization.
     */
    public String postCRMJson(int requestCode, String url, Map<String, String> param,
                           StringCallback stringCallback) throws Exception {
        String jsonString = "";
        Map<String, String> headers = new HashMap<>();
        if (requestCode == R.string.crm_hierachy){
            headers.put(context.getString(R.string.request_source_key), context.getString(R.string.request_source_value));
            headers.put(context.getString(R.string.client_session_key), SprefsUtil.getData(context, "clientSessionForBP", "").toString());
            if (param != null) {
                OkHttpUtils.post()
                        .url(getSpcyCRMUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .params(param)
                        .build()
                        .execute(stringCallback);
            } else {
                OkHttpUtils.post()
                        .url(getSpcyCRMUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(stringCallback);
            }
        }else {
            // Any new CRM POST code lands here and sends the token unless it is added to the check
            // above.
            headers.put("Authorization", SprefsUtil.getData(context, "token", "").toString());
            headers.put(context.getString(R.string.request_source_key), context.getString(R.string.request_source_value));
            headers.put(context.getString(R.string.client_session_key), SprefsUtil.getData(context, "clientSessionForBP", "").toString());

            if (param != null) {
                OkHttpUtils.post()
                        .url(getSpcyCRMUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .params(param)
                        .build()
                        .execute(stringCallback);
            } else {
                OkHttpUtils.post()
                        .url(getSpcyCRMUrl(url))
                        .id(requestCode)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(stringCallback);
            }
        }

        return jsonString;
    }
}
