/*
 * Runs a card-payment screen that shows the order amount and today's date and lets the user pick
 * or type an 11-digit payer mobile. On submit it either starts payment through an installed
 * card-payment plugin or first downloads and installs that plugin. Payment takes two steps. The
 * first submit posts the order to the server, and a successful reply fills the merchant, terminal,
 * order and signed-request fields and sets isCreateOrder; later submits skip the post and reuse
 * those fields. A separate GET fills three parallel phone lists used by the phone buttons, and
 * every JSON reply returns through GetJsonStringCallback, which dispatches on the string-resource
 * id also used as the URL.
 */
package com.example.admin.hfuniappbusiness;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.apps.Consts;
import com.example.admin.base.ActivityManager;
import com.example.admin.base.Base2Activity;
import com.example.admin.util.AutoInstall;
import com.example.admin.util.FileUtils;
import com.example.admin.util.HttpUtil;
import com.example.admin.util.JsonFormat;
import com.example.admin.util.ParamReqLogic;
import com.loopj.android.http.AsyncHttpClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessYinlianEposPay extends Base2Activity {


    private String TAG = "BusinessYinlianEposPay";
    public static AsyncHttpClient apkclient = new AsyncHttpClient();
    /**
     * Volatile because resetClickable's Timer thread clears the lock on its own thread while the
     * UI thread reads it in isClickable.
     */
    private volatile boolean clickable = true;
    private TextView tv_order_amount, tv_curr_date;
    private EditText et_mobile;
    private LinearLayout pay, installepos;
    private TextView tv_ubrush_pay_submit_btn;
    private TextView set_customer_phone_num, set_sale_person_phone_num, set_login_user_phone_num;
    private TextView loadtext;

    ////epos 变量
    private String amount, umsRequest;

    /**
     * Stays false until the order-creation reply comes back with code "200"; once true,
     * yinlianepos skips the server post and pays again with the stored fields.
     */
    private Boolean isCreateOrder;
    /**
     * Copied from the mobile box only when the order is created, so edits to the box after that
     * are not sent with later payment attempts.
     */
    private String payMobile;

    //设置手机号变量
    private LinearLayout linDeviceManager;

    private String userType = "";
    private String CUSTOMER;
    /**
     * payPhoneNo comes from the intent and is what the login-user button restores; companyID and
     * salePersonID come from the "data_file" preferences.
     */
    private String payPhoneNo = "", companyID = "", salePersonID = "", customerID = "";
    private String SALE_PERSON, ASSORT_PERSON;
    ActivityManager actManager = ActivityManager.getActivityManager();
    /**
     * The three lists are refilled together from one phone reply, so index i in each list refers
     * to the same JSON row; salePersonNameNumList holds name plus phone as dialog labels.
     */
    List<String> customerPhoneNumList = new ArrayList<String>();
    List<String> salePersonNameNumList = new ArrayList<String>();
    List<String> salePersonPhoneNumList = new ArrayList<String>();
    /**
     * Reset to an empty array before each phone query and then replaced by the reply's "data"
     * array.
     */
    JSONArray data;
    /**
     * The three phone-source buttons; changeSetNumBtnColor walks this array so that at most one of
     * them is highlighted.
     */
    private TextView[] tvBtns;
    Intent intent;
    private TextView tv_customerName;
    private ImageView iv_back;
    ProgressDialog mProgressDialog;
    private SharedPreferences sharedPreferences;

    @Override
    public int initContentViewResId() {
        return R.layout.activity_business_yinlianepos_pay;
    }

    @Override
    public void initViews() {
        // Registers this screen with the shared activity manager before any other setup.
        actManager.pushActivity(this);
        // Role strings are loaded from resources once, and the comparisons below use equals
        // against them, so userType must match a resource value exactly.
        CUSTOMER = getResources().getString(R.string.osp_userType_customer);
        SALE_PERSON = getResources().getString(R.string.osp_userType_saleperson);
        ASSORT_PERSON = getResources().getString(R.string.osp_userType_assortPerson);
        isCreateOrder = false;
        intent = getIntent();

        getamount100(getIntent().getStringExtra("amount"));
        sharedPreferences = getSharedPreferences("data_file", Context.MODE_PRIVATE);
        // Missing preferences fall back to "", and an empty role matches no branch in
        // initBtnGroupVisible, so no phone query is sent.
        userType = sharedPreferences.getString("userType", "");
        payPhoneNo = getIntent().getStringExtra("mobile");
        companyID = sharedPreferences.getString("companyID", "");
        salePersonID = sharedPreferences.getString("salePersonID", "");
        customerID = getIntent().getStringExtra("customerID");
        tv_order_amount = findViewById(R.id.tv_order_amount);
        tv_order_amount.setText(intent.getStringExtra("amount"));
        // Shows today's date as year-month-day, e.g. 2-digit month and day with dashes.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        tv_curr_date = findViewById(R.id.tv_curr_date);
        tv_curr_date.setText(formate.format(new Date()));
        tv_ubrush_pay_submit_btn = findViewById(R.id.tv_ubrush_pay_submit_btn);
        tv_ubrush_pay_submit_btn.setOnClickListener(clickEvent);
        iv_back = findViewById(R.id.iv_back);//返回上一页面
        iv_back.setOnClickListener(clickEvent);
        tv_customerName = findViewById(R.id.tv_customername);
        tv_customerName.setText(getIntent().getStringExtra("customerName"));
        et_mobile = findViewById(R.id.et_mobile);
        et_mobile.setText(payPhoneNo);
        System.out.println("payPhoneNo"+payPhoneNo+"/"+payPhoneNo.length());
        // Puts the cursor after the prefilled number so typing continues at the end.
        et_mobile.setSelection(payPhoneNo.length());
        // The watcher is attached after the prefill, so setting the initial text does not reset
        // the button highlights.
        et_mobile.addTextChangedListener(editTextWatcher);
        set_customer_phone_num = findViewById(R.id.set_customer_phone_num);
        set_sale_person_phone_num = findViewById(R.id.set_sale_person_phone_num);
        set_login_user_phone_num = findViewById(R.id.set_login_user_phone_num);
        tvBtns = new TextView[]{set_customer_phone_num, set_sale_person_phone_num, set_login_user_phone_num};
        set_customer_phone_num.setOnClickListener(clickEvent);
        set_sale_person_phone_num.setOnClickListener(clickEvent);
        set_login_user_phone_num.setOnClickListener(clickEvent);
        //判断各个按钮权限
        initBtnGroupVisible(userType, customerID, companyID, salePersonID);
    }

    @Override
    public void initListeners() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs the phone query again each time the screen returns to the foreground, so the lists
        // reflect the server's current data.
        initBtnGroupVisible(userType, customerID, companyID, salePersonID);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels in-flight OkHttp requests tagged with the application context, so their
        // callbacks do not touch this screen's views after it leaves the foreground.
        OkHttpUtils.getInstance().cancelTag(getApplicationContext());
    }

    /**
     * Get请求
     */
    private void getJson(int id, final String url, Map<String, String> params) {

        // With no network the request is silently dropped: no callback runs and the user gets no
        // message.
        if (HttpUtil.isNetworkAvailable(BusinessYinlianEposPay.this)) {
            try {
                // The reply arrives in GetJsonStringCallback with the same id, which its switch
                // uses to choose the parser.
                ParamReqLogic.Instance(BusinessYinlianEposPay.this).getJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * post请求
     *
     * @param id
     * @param url
     * @param params
     */
    private void postJson(int id, final String url, Map<String, String> params) {

        if (HttpUtil.isNetworkAvailable(BusinessYinlianEposPay.this)) {
            try {
                // Used only for order creation; the form fields are sent as post parameters.
                ParamReqLogic.Instance(BusinessYinlianEposPay.this).postJson(id, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*****************************************************************
     * Get请求
     ******************************************************************/
    private void getFileJson(int id, final String url, Map<String, String> params) {
        // Downloads the plugin package to the directory and file name given by resources;
        // mProgressDialog must already exist, which downloadAPK ensures by creating it before
        // calling here.
        if (HttpUtil.isNetworkAvailable(BusinessYinlianEposPay.this)) {
            try {
                OkHttpUtils
                        .get()
                        .url(url)
                        .id(id)
                        .tag(this)
                        .build()
                        .execute(new FileCallBack(getString(R.string.osp_eposFilePath), getString(R.string.osp_eposFileName)) {

                            @Override
                            public void onError(Call call, Exception e, int i) {
                                Log.w(TAG, "回调失败" + e.getMessage());
                                // The message is set and the dialog is cancelled straight away, so
                                // the user hardly sees it; on this path nothing is installed.
                                mProgressDialog.setMessage("下载失败！请手工下载");
                                mProgressDialog.cancel();
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                Log.w(TAG, "回调成功");
                                // Only the plugin-download id is handled; a file delivered under
                                // any other id is ignored.
                                switch (id) {
                                    case R.string.osp_epos_Auto_download_url:
                                        downloadFile(response);
                                        break;
                                }
                            }

                            @Override
                            public void inProgress(float progress, long total, int id) {

                                // progress runs from 0 to 1 and is shown as a whole percent, e.g.
                                // 0.427 × 100 = 42.7, which formats as "43".
                                DecimalFormat fnum = new DecimalFormat("##0");
                                String count = fnum.format(progress * 100);
                                System.out.println("下载进度:" + count);
                                mProgressDialog.setMessage("下载进度:" + count + "%");
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                // Runs after success or failure, so the dialog is always dismissed
                                // at the end of the download.
                                mProgressDialog.cancel();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void downloadFile(File response) {
        InputStream is = null;
        try {
            // The second test compares a File with a String, which is never equal, so only null
            // causes an early return.
            if (response == null || "".equals(response)) {
                return;
            }
            System.out.println("下载成功");
            mProgressDialog.setMessage("下载成功");
            mProgressDialog.cancel();
            String sdCardDir;
            String savePath;
            // savePath is relative and is later joined to the external storage root for the
            // installer, e.g. root + "/" + dir + file name.
            sdCardDir = getString(R.string.osp_eposFileSDPath);
            savePath = sdCardDir + getString(R.string.osp_eposFileName);
            FileUtils fileutils = new FileUtils();
            if (!fileutils.isFileExist(sdCardDir)) {
                fileutils.createSDDir(sdCardDir);
            }
            // Any earlier copy is deleted first, so the installer always gets the file just
            // downloaded.
            if (fileutils.isFileExist(savePath)) {
                fileutils.deleteFile(savePath);
            }
            is = new FileInputStream(response);
            if (is != null) {
                fileutils.write2SDFromInput(savePath, is);
            }
            // The installer is pointed at the copied file on external storage, not at the OkHttp
            // download location.
            AutoInstall.setUrl(Environment.getExternalStorageDirectory() + "/" + savePath);
            AutoInstall.install(this);
        } catch (Exception e) {
            // Any failure while copying or starting the installer ends with a short toast asking
            // the user to install by hand.
            Toast.makeText(getApplicationContext(), "安装失败！请手工安装", Toast.LENGTH_SHORT).show();
        } finally {
            // Closes the stream on success and on failure; an error while closing is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * @param userType
     * @param customerID
     * @param companyID
     * @param salePersonID 按钮组权限
     */
    private void initBtnGroupVisible(String userType, String customerID, String companyID, String salePersonID) {
        // A customer queries with an empty salePersonID, a salesperson queries with their own ID,
        // and any other role sends no query.
        if (userType.equals(CUSTOMER)) {
            getPhoneNum(customerID, companyID, "");
        } else if (userType.equals(SALE_PERSON)) {
            getPhoneNum(customerID, companyID, salePersonID);
        }
    }

    /**
     * 下单刷卡
     */
    private void yinlianepos() {
        // First attempt: post the order. Once a "200" reply has set isCreateOrder, later taps go
        // straight to bookOrderAndPay with the stored order data.
        if (!isCreateOrder) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("customerID", getIntent().getStringExtra("customerID"));
            params.put("customerNo", getIntent().getStringExtra("customerNumber"));
            params.put("receiver", getIntent().getStringExtra("customerName"));
            params.put("amount", getIntent().getStringExtra("amount"));
            // The payer mobile is read from the box at tap time; the click handler has already
            // checked that it is 11 digits.
            params.put("payMobile", et_mobile.getText().toString());
            Log.d(TAG, "yinlianepos: "+params);
            postJson(R.string.osp_pay_Epos_App, getString(R.string.osp_pay_Epos_App), params);
        } else {
            System.out.println("直接付款");
            bookOrderAndPay();
        }

    }

    private void getPhoneNum(String mcustomerID, String mcompanyID, String msalePersonID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerID", mcustomerID);
        params.put("companyID", mcompanyID);
        params.put("salePersonID", msalePersonID);
        // Clearing data here means that if the reply never arrives, data stays empty and the lists
        // keep their previous contents.
        data = new JSONArray();
        getJson(R.string.osp_getCustomerPhone, getString(R.string.osp_getCustomerPhone), params);
    }

    /**
     * 设置手机号
     */
    private void setPhoneNum(String userType) {
        // The argument names the logged-in role: a customer gets sale-person numbers, and a
        // salesperson gets customer numbers.
        if (userType.equals(CUSTOMER)) {
            //获取销售经理手机号
            if (salePersonPhoneNumList.size() > 1)
                chosePhoneNumAlert(salePersonPhoneNumList, salePersonNameNumList, BusinessYinlianEposPay.this);
            else if (!salePersonPhoneNumList.isEmpty())
                et_mobile.setText(salePersonPhoneNumList.get(0));
        } else if (userType.equals(SALE_PERSON)) {
            //获取客户手机号
            if (customerPhoneNumList.size() > 1)
                chosePhoneNumAlert(customerPhoneNumList, customerPhoneNumList, BusinessYinlianEposPay.this);
            else if (!customerPhoneNumList.isEmpty())
                et_mobile.setText(customerPhoneNumList.get(0));
        }
    }

    private void chosePhoneNumAlert(final List<String> phoneNumList, List<String> labels, Context context) {
        //创建对话框
        String[] array = labels.toArray(new String[labels.size()]);
        AlertDialog ad = new AlertDialog.Builder(context).setTitle("选择手机号").setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // The chosen number replaces the box text, which fires the text watcher.
                et_mobile.setText(phoneNumList.get(index));
            }
        }).
                show();
    }

    /**
     * 更改选中按钮状态，一个按钮为选中状态，其他按钮都为非选中状态
     *
     * @param tvBtn，按钮
     */
    private void changeSetNumBtnColor(TextView tvBtn) {
        for (TextView tv : tvBtns) {
            // When tvBtn is null or is not one of tvBtns, every button falls back to the
            // unselected colours; the text watcher relies on this to clear the highlight.
            if (tvBtn != null && tvBtn.getId() == tv.getId()) {
                tvBtn.setBackgroundColor(getResources().getColor(R.color.lightPink));//设置按钮颜色
                tvBtn.setTextColor(getResources().getColor(R.color.color_base));
            } else {
                tv.setBackgroundColor(getResources().getColor(R.color.silver_white));//设置按钮颜色
                tv.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Dispatches every JSON reply on the request id. Network errors are only logged, and an empty
     * or null body returns without any user feedback.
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
            Log.w(TAG, "{onError}e=" + e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {

            /*
            刷卡响应
             */

                case R.string.osp_pay_Epos_App:
                    try {
                        if (response == null || "".equals(response)) {
                            return;
                        }
                        JSONObject allData = new JSONObject(response);
                        Log.d(TAG, "onResponse: " + allData);

                        // Success is the string "200" in "code"; any other code, a missing code or
                        // unparsable JSON shows the same "payment failed" toast.
                        if (allData.optString("code").equals("200")) {
                            try {
                                JSONObject data = allData.getJSONObject("data");
                                // These fields feed versionParamsFromInput, initEposPayParams and
                                // combineParamsFromInput, so they must be set before
                                // bookOrderAndPay runs.
                                billsMID = data.optString("eposPayID");
                                billsTID = data.optString("terminalNumber");
                                merOrderId = data.optString("merOrderId");
                                // The amount comes again from the intent rather than the reply, so
                                // the charged amount is the one the screen was opened with.
                                amount = getIntent().getStringExtra("amount");
                                umsRequest = data.optString("ums_request");
                                Log.w(TAG, "param: billsMID:" + billsMID+"billsTID:"+billsTID+"merOrderId:"+merOrderId+"umsRequest:"+umsRequest);
                                payMobile = et_mobile.getText().toString();
                                // Set before paying so that a retry after a failed plugin step
                                // reuses this order instead of posting a new one.
                                isCreateOrder = true;
                                System.out.println("获取商户号后付款");
                                bookOrderAndPay();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    } finally {
                    }
                    break;
            /*
            手机号查询
             */
                case R.string.osp_getCustomerPhone:
                    try {
                        if (response == null || "".equals(response)) {
                            return;
                        }
                        JSONObject allData = new JSONObject(response);
                        data = allData.optJSONArray("data");
                        // Button visibility is based on the first row only: an empty array hides
                        // both the customer and the sale-person buttons.
                        if (data.length() == 0) {
                            set_customer_phone_num.setVisibility(View.GONE);
                            set_sale_person_phone_num.setVisibility(View.GONE);
                        } else {
                            // A row with an empty salePersonPhoneNo or customerPhoneNo hides the
                            // matching button; nothing in this switch makes a hidden button
                            // visible again.
                            if (data.optJSONObject(0).optString("salePersonPhoneNo").equals("")) {
                                set_sale_person_phone_num.setVisibility(View.GONE);
                            }
                            if (data.optJSONObject(0).optString("customerPhoneNo").equals("")) {
                                set_customer_phone_num.setVisibility(View.GONE);
                            }
                        }
                        // Lists are cleared only after the body parses, so a bad reply leaves the
                        // previous lists in place.
                        customerPhoneNumList.clear();
                        salePersonNameNumList.clear();
                        salePersonPhoneNumList.clear();
                        try {
                            // Rows are added to all three lists together, and a row missing a
                            // field adds "", which keeps the lists aligned by index.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jo = (JSONObject) data.get(i);
                                customerPhoneNumList.add(jo.optString("customerPhoneNo"));
                                salePersonNameNumList.add(jo.optString("salePersonName") + jo.optString("salePersonPhoneNo"));
                                salePersonPhoneNumList.add(jo.optString("salePersonPhoneNo"));
                            }
                        } catch (Exception e) {
                        }
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    } finally {
                    }
                    break;
                case R.string.osp_notifyStore:
                    try {
                        if (response == null || "".equals(response)) {
                            return;
                        }
                        JSONObject allData = new JSONObject(response);
                        System.out.println("EAS补单返回:" + response);
                        // A missing "success" reads as false, which shows the generic
                        // update-failed toast.
                        Boolean isRight = allData.optBoolean("success");
                        if (isRight) {
                            Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "更新EAS失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    } finally {
                    }
            }


        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * The single entry point to the plugin payment, used both right after the order is created and
     * on retries.
     */
    public void bookOrderAndPay() {
        getEposVersion();
    }

    private void getEposVersion() {
        //获取Epos（银连）支付版本号
        Bundle versionBundle = versionParamsFromInput();
        Log.w(TAG, "version请求参数-> ums_request:\n" + JsonFormat.format(versionBundle.getString(
                "ums_request")));
        // Yields "" when no installed package matches; it is stored in the version field just
        // before startRequest is called.
        version = getVersion("com.chinaums.mposplugin");
        Log.w(TAG, "eposversion:" + version);
        startRequest();
    }

    public Bundle versionParamsFromInput() {
        Bundle requestBundle = new Bundle();
        try {
            JSONObject params = new JSONObject();
            // The request is a JSON object with a business_id and a data object holding the
            // merchant and terminal ids; on a JSON error the bundle is returned without
            // "ums_request".
            params.put("business_id", Consts.PayFunctionType.UMS_UTIL_CURRENT_ENV_CHECK);
            JSONObject data = new JSONObject();
            data.put("billsMID", billsMID);
            data.put("billsTID", billsTID);
            params.put("data", data);
            requestBundle.putString("ums_request", params.toString());
            Log.i(TAG, "请求参数---> " + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestBundle;
    }

    @Override
    public Bundle initEposPayParams() {
        // Builds the payment arguments from the order fields stored by the order-creation reply;
        // with no successful order, those fields are whatever the object already held.
        Bundle args = new Bundle();
        args.putString("billsMID", billsMID);
        args.putString("billsTID", billsTID);
        args.putString("merOrderId", merOrderId);
        args.putString("merOrderDesc", "demo_merchant");
        // The amount is sent in hundredths as a string, e.g. "12.5" becomes "1250".
        args.putString("amount", "" + getamount100(amount));
        args.putString("operator", "000001");
        args.putString("consumerPhone", payMobile);
        args.putBoolean("isShowOrderInfo", true);
        args.putString("memo", "");
        // The signed request string from the server is sent as the sign value.
        args.putString("sign", umsRequest);
        return args;

    }

    @Override
    public Bundle combineParamsFromInput() {
        Bundle requestBundle = new Bundle();
        // Passes the server's signed request through unchanged under the "ums_request" key.
        requestBundle.putString("ums_request", umsRequest);
        Log.i(TAG, "请求参数---> " + umsRequest);

        return requestBundle;
    }

    /**
     * Turns a decimal amount string into hundredths by padding or keeping two decimal places and
     * removing the dot; an amount with no dot gets "00" appended.
     */
    private String getamount100(String amstr) {
        String getamount100 = "";
        System.out.println("***" + amstr);
        if (amstr.contains(".")) {
            System.out.println(amstr.length() + "***" + amstr.indexOf("."));
            // One decimal place gets a trailing zero, e.g. "12.5" → "12.50" → "1250"; two decimal
            // places are kept as is, e.g. "12.34" → "1234".
            if (amstr.indexOf(".") == amstr.length() - 2) {
                getamount100 = amstr + "0";
            }
            if (amstr.indexOf(".") == amstr.length() - 3) {
                getamount100 = amstr;
            }
            getamount100 = getamount100.replace(".", "");
        } else {
            getamount100 = amstr + "00";
        }
        // Removes up to two leading zeros left by amounts under one, e.g. "0.50" → "050" → "50"
        // and "0.05" → "005" → "05" → "5".
        if (getamount100.substring(0, 1).equals("0")) {
            getamount100 = getamount100.substring(1, getamount100.length());
            if (getamount100.substring(0, 1).equals("0")) {
                getamount100 = getamount100.substring(1, getamount100.length());
            }
        }
        System.out.println("*****" + getamount100);
        return getamount100;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private boolean isInstalled(String packageName) {
        // Exact package-name match against every installed package; the result decides whether to
        // pay now or download the plugin first.
        List<PackageInfo> pinfo = getApplicationContext().getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        //判断packageName是否在list中
        return pName.contains(packageName);
    }

    private String getVersion(String packageName) {
        List<PackageInfo> pinfo = getApplicationContext().getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // Unlike isInstalled, this is a substring match, so the first installed package
                // whose name contains the argument supplies the version.
                if (pn.contains(packageName)) {
                    return pinfo.get(i).versionName;
                }
            }
        }
        return "";
    }

    /**
     * The dialog must be created before getFileJson, because the download callbacks update and
     * cancel it; it cannot be dismissed by the user and closes only when the download ends.
     */
    private void downloadAPK() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgress(1);
        mProgressDialog.setTitle("正在下载易POS安全控件");
        mProgressDialog.setMessage("已下载:0%");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Log.w("ePOS_DownLoad", getString(R.string.osp_epos_Auto_download_url));
        getFileJson(R.string.osp_epos_Auto_download_url, getString(R.string.osp_epos_Auto_download_url), null);
    }

    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    BusinessYinlianEposPay.this.finish();
                    break;
                case R.id.set_customer_phone_num:  //获取客户手机号
                    changeSetNumBtnColor((TextView) v);//更改按钮状态
                    if (userType.equals(CUSTOMER)) {
                        // For a customer, the customer button restores the number the screen was
                        // opened with, while a salesperson gets a pick from the customer list.
                        et_mobile.setText(payPhoneNo);
                    } else if (userType.equals(SALE_PERSON)) {
                        setPhoneNum(SALE_PERSON);
                    } else if (userType.equals(ASSORT_PERSON)) {
                        // An empty role string acts in setPhoneNum only if it equals one of the
                        // loaded role strings.
                        setPhoneNum("");
                    }
                    et_mobile.requestFocus();
                    break;
                case R.id.set_login_user_phone_num://登录人手机号
                    changeSetNumBtnColor((TextView) v);//更改按钮状态
                    et_mobile.setText(payPhoneNo);
                    et_mobile.requestFocus();
                    break;
                case R.id.set_sale_person_phone_num://获取销售经理手机号
                    changeSetNumBtnColor((TextView) v);//更改按钮状态
                    // Customers and assort persons both choose from the sale-person list, while a
                    // salesperson gets back the opening number.
                    if (userType.equals(CUSTOMER) || userType.equals(ASSORT_PERSON)) {
                        setPhoneNum(CUSTOMER);
                    } else if (userType.equals(SALE_PERSON)) {
                        et_mobile.setText(payPhoneNo);
                    }
                    et_mobile.requestFocus();
                    break;
                case R.id.tv_ubrush_pay_submit_btn://刷卡支付按钮
                    System.out.println("是否安装了epos插件:" + isInstalled("com.chinaums.mposplugin"));
                    // Payment starts only for an 11-character all-digit number and only when the
                    // 500 ms tap lock is open; otherwise the tap does nothing and shows no
                    // message.
                    if (et_mobile.getText() != null && et_mobile.getText().toString().trim().length() == 11 && isNumeric(et_mobile.getText().toString().trim()) && isClickable()) {
                        // Locks the button before the network or install step starts, so a quick
                        // double tap cannot post the order twice.
                        resetClickable();//设置短时间内不可点击
                        // When the plugin is missing, the user must tap again after it is
                        // installed to start the payment.
                        if (isInstalled("com.chinaums.mposplugin")) yinlianepos();
                        else downloadAPK();//未安装易POS插件时先下载安装
                    }
                    break;
            }
        }
    };

    TextWatcher editTextWatcher = new TextWatcher() {
        /**
         * 编辑框的内容发生改变之前的回调方法
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * 编辑框的内容正在发生改变时的回调方法，长度不为11时重置按钮状态
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Passing the customer-name view, which is not in tvBtns, clears every highlight
            // whenever the number stops being exactly 11 characters.
            if (s.length() != 11) changeSetNumBtnColor(tv_customerName);
        }

        /**
         * 编辑框的内容改变以后,用户没有继续输入时 的回调方法
         */
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /*****************************************************************
     *                            epos版本显示（针对银连刷卡插件）
     *****************************************************************/

    Bundle requestBundle = new Bundle();

    private String version = "";

    /**
     * 设置点击事件短时间内不可点击
     */
    protected void resetClickable() {
        // Each tap makes a new Timer that sets the flag back to true after 500 ms and then stops
        // its own thread.
        clickable = false;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                clickable = true;
                timer.cancel();
            }
        }, 500);
    }

    /**
     * 正则识别字符串是否为数字
     *
     * @param str
     * @return
     */
    public boolean isNumeric(String str) {
        // The pattern also matches an empty string; the caller's 11-character length check covers
        // that case.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    protected boolean isClickable() {
        return clickable;
    }

}
