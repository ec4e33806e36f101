/*
 * Base for payment screens: a subclass supplies the layout, views, listeners and request bundle,
 * and startRequest sends that bundle through UmsPayManager. A successful payStatus leads to an
 * order query built from billsMID, billsTID and merOrderId, so a subclass must set those fields
 * first. A query answer with payState "1" sends a notify request over HTTP, whose reply shows a
 * toast and closes the progress dialog four seconds later. payInfo collects the progress text
 * across these steps, and each failure path closes the dialog.
 */
package com.example.admin.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;
import com.example.admin.apps.Common;
import com.example.admin.apps.Consts;
import com.example.admin.hfuniappbusiness.R;
import com.example.admin.util.HttpUtil;
import com.example.admin.util.JsonFormat;
import com.example.admin.util.ParamReqLogic;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Base2Activity extends Activity {
    /**
     * Built up with += at each step; startRequest resets it to "" first so the text does not begin
     * with "null".
     */
    protected String payInfo;
    protected String merOrderId;
    protected String billsMID;
    protected String billsTID;

    private boolean clickable = true;
    protected String TAG = "mposplugin";
    ProgressDialog payProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so subclasses can look up their views there.
        setContentView(initContentViewResId());
        initViews();
        initListeners();

        // set payProgressDialog
        payProgressDialog = new ProgressDialog(this);
        payProgressDialog.setProgress(3);
        payProgressDialog.setTitle("支付进度：\n");
        payProgressDialog.setMessage(payInfo);
        payProgressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payProgressDialog != null) {
            payProgressDialog.dismiss();
            // Reset only inside the null check, so payInfo keeps its text if the dialog was never
            // created.
            payInfo = "";// 清空支付信息，供下一次提示使用
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests tagged with the application context are cancelled whenever the activity pauses.
        OkHttpUtils.getInstance().cancelTag(getApplicationContext());
    }

    public abstract void initViews();

    public abstract void initListeners();

    /**
     * Must return a Bundle holding a "ums_request" string; startRequest logs that key, and a null
     * Bundle ends in the catch there.
     */
    public abstract Bundle combineParamsFromInput();

    public abstract Bundle initEposPayParams();

    public abstract int initContentViewResId();

    /**
     * With no network nothing is sent and the progress dialog is closed. Exceptions from building
     * the request are only printed.
     */
    private void getJson(int what, String content, Map<String, String> map) {
        if (HttpUtil.isNetworkAvailable(this)) {
            try {
                ParamReqLogic.Instance(this).getJson(what, content, map, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Unlike getJson, without a network this returns without closing the dialog.
     */
    private void postJson(int what, String content, Map<String, String> map) {
        if (HttpUtil.isNetworkAvailable(this)) {
            try {
                ParamReqLogic.Instance(this).postJson(what, content, map, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The id handed to each callback is the what passed to getJson or postJson.
     */
    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Failures close the dialog without a toast.
            Log.w(TAG, "{onError}e=" + e.toString());
            dismissDialog();
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }

        /**
         * The id is the what passed to getJson, so only osp_notifyStore responses are handled. A
         * null, empty or non-JSON body closes the dialog with no toast.
         */
        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case R.string.osp_notifyStore:
                    try {
                        try {
                            if (response != null && !"".equals(response)) {
                                JSONObject allData = new JSONObject(response);
                                System.out.println("EAS补单返回:" + response);
                                // optBoolean gives false when "success" is missing, so such a
                                // reply shows the message toast, which is empty when "message" is
                                // also missing.
                                if (allData.optBoolean("success")) {
                                    Toast.makeText(getApplicationContext(), "易POS支付成功！", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), allData.optString("message"),
                                            Toast.LENGTH_LONG).show();
                                }
                                // 四秒后关闭进度框，不阻塞主线程
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                    }
                                }, 1000 * 4);
                            } else {
                                dismissDialog();
                            }
                        } catch (JSONException ex) {
                            // 返回内容不是合法 JSON 时关闭进度框
                            dismissDialog();
                        }
                    } catch (Exception e) {
                        // 其它异常同样关闭进度框
                        dismissDialog();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Guarded because onCreate creates the dialog; dismissing one that is not showing has no
     * effect.
     */
    private void dismissDialog() {
        if (payProgressDialog != null) {
            payProgressDialog.dismiss();
        }
    }

    /**
     * 组装请求参数并通过 UmsPayManager 发起支付请求
     */
    protected void startRequest() {
        try {
            payInfo = "";// 发起支付前先清空提示信息
            Bundle requestBundle = combineParamsFromInput();
            Log.w(TAG, "请求参数-> ums_request:\n" + JsonFormat.format(requestBundle.getString("ums_request")));
            // When the manager instance is null, an alert with osp_msg_eposappConError is shown
            // and no payment is sent.
            if (UmsPayManager.getInstance() != null) {
                UmsPayManager.getInstance().umspay(getApplicationContext(), requestBundle,
                        new AidlServiceCallback());
            } else {
                UmsPayManager.getInstance();
                dialogEpos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dialogEpos() {
        // Its one button only closes the alert; nothing is retried.
        AlertDialog.Builder builder = new AlertDialog.Builder(Base2Activity.this);
        builder.setMessage(getString(R.string.osp_msg_eposappConError));
        builder.setTitle("操作提示：");
        builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    class AidlServiceCallback implements IUmsPayListener {
        @Override
        public void onReturnResult(final Bundle result) {
            // 回调可能不在主线程，切回 UI 线程处理
            Base2Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payProgressDialog.show();
                    Log.w(TAG, "\n\n返回参数-> ums_response:\n"
                            + JsonFormat.format(result.getString("ums_request")));
                    onHandleUmspayResult(result);
                }
            });
        }
    }

    /**
     * Only payStatus decides the path. For example, payStatus "success" with signatureStatus
     * "fail" takes the first branch and with "success" the second, and both append the same text
     * and call queryOrder. Any other payStatus closes the dialog and appends a failure line with
     * resultInfo, whether or not resultStatus is "havetopay".
     */
    public void onHandleUmspayResult(Bundle result) {
        String receive = Common.printBundle(result);
        String resultStatus = result.getString("resultStatus"); // 交易结果
        String resultInfo = result.getString("resultInfo"); // 交易结果详情(可能是错误原因)
        String payStatus = result.getString("payStatus");
        String signatureStatus = result.getString("signatureStatus");

        Log.i("======", resultStatus + "=====-" + resultInfo);
        Log.i("TAG", "返回信息--->" + receive);
        if ("success".equals(payStatus)) {
            if ("success".equals(payStatus) && !"success".equals(signatureStatus)) {
                payInfo += "支付操作结束，正在对接公司财务接口...请稍后" + "\n";
                payProgressDialog.setMessage(payInfo);
                queryOrder(billsMID, billsTID, merOrderId);
            } else if ("success".equals(payStatus)) {
                payInfo += "支付操作结束，正在对接公司财务接口...请稍后" + "\n";
                payProgressDialog.setMessage(payInfo);
                queryOrder(billsMID, billsTID, merOrderId);
            }

        } else if ("havetopay".equals(resultStatus)) {
            dismissDialog();
            payInfo += "支付操作结束:支付失败," + resultInfo + "\n";
        } else {
            dismissDialog();
            payInfo += "支付操作结束:支付失败," + resultInfo + "\n";
        }
    }

    /*
     * 订单查询请求数据
     */
    public Bundle queryParamsFromInput() {

        Bundle requestBundle = new Bundle();
        try {
            JSONObject params = new JSONObject();
            // 订单查询
            params.put("business_id", Consts.PayFunctionType.UMS_TRADE_QUERY_ORDER);
            JSONObject data = new JSONObject();
            data.put("billsMID", billsMID);
            data.put("billsTID", billsTID);
            data.put("merOrderId", merOrderId);
            data.put("orderId", "");
            params.put("data", data);
            requestBundle.putString("ums_request", params.toString());
            Log.i(TAG, "请求参数---> " + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBundle;
    }

    /**
     * Appends to payInfo before the call, so the dialog shows the check step while the query runs.
     */
    public void queryOrder(String billsMID, String billsTID, String merOrderId) {
        Bundle requestBundle = queryParamsFromInput();
        payInfo += "核对支付结果..请稍候" + "\n";
        payProgressDialog.setMessage(payInfo);
        UmsPayManager.getInstance().umspay(getApplicationContext(), requestBundle, new QueryOrderResultListener());
    }

    /**
     * Handles the order-query answer. payState "1" notifies the server and keeps the dialog open
     * until that reply or its failure arrives. Every other non-null state closes the dialog, and so
     * does a non-success resultStatus. A null payState closes nothing.
     */
    class QueryOrderResultListener implements IUmsPayListener {
        @Override
        public void onReturnResult(final Bundle result) {
            Base2Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String receive = Common.printBundle(result);
                    System.out.println("receive:" + receive);
                    // 接收结果
                    String resultStatus = result.getString("resultStatus");
                    System.out.println("resultStatus:" + resultStatus);
                    if ("success".equals(resultStatus)) {
                        System.out.println("orderId" + result.getString("orderId"));
                        System.out.println("orderTime" + result.getString("dealDate"));
                        String orderState = result.getString("payState");
                        System.out.println("orderState" + result.getString("payState"));

                        if (orderState != null && orderState.equals("1")) {
                            // 通知服务端补单
                            updateOrder(result.getString("merOrderId"), result.getString("cardType"),
                                    result.getString("pAccount"), "epos控件支付");
                            System.out.println("第一次补单:" + result.getString("cardType") + "/" + result.getString("pAccount"));
                        } else if (orderState != null && orderState.equals("2")) {
                            dismissDialog();
                        } else if (orderState != null && orderState.equals("3")) {
                            dismissDialog();
                        } else if (orderState != null && orderState.equals("4")) {
                            dismissDialog();
                        } else if (orderState != null && orderState.equals("5")) {
                            dismissDialog();
                        } else if (orderState != null && orderState.equals("0")) {
                            dismissDialog();
                        } else if (orderState != null) {
                            dismissDialog();
                        }
                    } else {
                        dismissDialog();
                    }
                }
            });
        }
    }

    /**
     * Sends the notify as a GET through getJson. The resource id is both the request id and the
     * case that onResponse matches, so changing one without the other stops the reply from being
     * handled.
     */
    public void updateOrder(String orderid, String mcardType, String mpAccount, String payWay) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bankFlowId", orderid);
        map.put("payWay", payWay);
        map.put("cardNo", mpAccount);
        map.put("cardType", mcardType);
        getJson(R.string.osp_notifyStore, getString(R.string.osp_notifyStore), map);
    }

}
