/*
 * Card-payment screen that sends a signed UMS_TRADE_PAY request. Radio-group listeners keep the
 * chosen options in string fields, onResume puts a fresh order id in the form, and the debounced
 * pay button calls startRequest, which pulls the request from combineParamsFromInput. That method
 * reads every text field plus the stored options into a data object, adds one user-entered
 * extension pair outside it, and signs data. onHandleUmspayResult parses the reply and, for a
 * trade-pay reply with main_code MC_110001, saves its orderId in ServiceManager.
 */
package com.example.admin.hfuniappbusiness;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.admin.apps.Consts;
import com.example.admin.apps.ServiceManager;
import com.example.admin.base.BaseActivity;
import com.example.admin.view.ClearEditText;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HFBusinessEposPayActivity extends BaseActivity {
    private ClearEditText mCETMerOrderId;
    private ClearEditText mCETMerOrderDesc;
    private ClearEditText mCETAmount;
    private ClearEditText serialNum;
    private ClearEditText phoneNum;
    private ClearEditText emailNum;
    private ClearEditText extension_key;
    private ClearEditText extension_value;
    private ClearEditText orgCode;
    private Button mBtnUMSPay;
    private ClearEditText operator;
    private RadioGroup cardTypeLimit_rg, couponType_rg, cardType_rg, confirm_rg, showEVoucher_rg, saleType_rg;
    /**
     * These initial values are what is sent for any group the user never touches; for example,
     * couponType stays "1" and payCardType stays "BANKCARD".
     */
    private String cardTypeLimit = "0", couponType = "1", isShowEVoucher = "true", payCardType = "BANKCARD";
    private boolean hasValue = true, hasSaleType = true;
    private String isShowOrderInfo = "true";
    private String saleType = "defaultType";
    private ClearEditText memo;
    private ClearEditText couponNo;
    private RelativeLayout couponRl;
    private ImageView couponLineIv;

    public int initContentViewResId() {
        return R.layout.activity_hfbusiness_epos_pay;
    }

    public void initViews() {
        mCETMerOrderId = findViewById(R.id.merOrderID);
        mCETMerOrderDesc = findViewById(R.id.merOrderDesc);
        mCETAmount = findViewById(R.id.amount);
        serialNum = findViewById(R.id.serialNum);
        phoneNum = findViewById(R.id.phoneNum);
        emailNum = findViewById(R.id.emailNum);
        memo = findViewById(R.id.memo);
        extension_key = findViewById(R.id.extension_key);
        extension_value = findViewById(R.id.extension_value);
        orgCode = findViewById(R.id.orgCode);
        mBtnUMSPay = findViewById(R.id.umsPay);
        operator = findViewById(R.id.operator);
        couponLineIv = findViewById(R.id.iv_coupon_line);
        couponRl = findViewById(R.id.rl_coupon);
        couponNo = findViewById(R.id.couponNo);
        couponType_rg = findViewById(R.id.couponType);
        showEVoucher_rg = findViewById(R.id.showEVoucher);
        cardTypeLimit_rg = findViewById(R.id.cardTypeLimit);
        cardType_rg = findViewById(R.id.cardType);
        confirm_rg = findViewById(R.id.hasConfirm);
        saleType_rg = findViewById(R.id.saleType);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses milliseconds since the epoch as the merchant order id, so each resume, the first
        // start included, gives a new id and replaces any id typed before leaving the screen.
        mCETMerOrderId.setText(new Date().getTime() + "");
    }

    public void initListeners() {

        // Maps the checked button to the unsupportedCardType code: supportAll gives "0",
        // notSupportD gives "1" and notSupportC gives "2".
        cardTypeLimit_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Reads the group's checked id, which equals checkedId here; a cleared group gives
                // -1, which falls to default and keeps the previous value.
                int radioButtonId = group.getCheckedRadioButtonId();

                switch (radioButtonId) {
                    case R.id.supportAll:
                        cardTypeLimit = "0";
                        break;
                    case R.id.notSupportD:
                        cardTypeLimit = "1";
                        break;
                    case R.id.notSupportC:
                        cardTypeLimit = "2";
                        break;
                    default:
                        break;
                }
            }
        });
        // Only the coupon choice ("2") shows the coupon-number row and its divider, and every
        // other choice hides them. The default button sends couponType as an empty string rather
        // than omitting it.
        couponType_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int radioButtonId = group.getCheckedRadioButtonId();

                switch (radioButtonId) {
                    case R.id.couponType_none:
                        couponType = "0";
                        couponLineIv.setVisibility(View.GONE);
                        couponRl.setVisibility(View.GONE);
                        break;
                    case R.id.couponType_card:
                        couponType = "1";
                        couponLineIv.setVisibility(View.GONE);
                        couponRl.setVisibility(View.GONE);
                        break;
                    case R.id.couponType_coupon:
                        couponType = "2";
                        couponLineIv.setVisibility(View.VISIBLE);
                        couponRl.setVisibility(View.VISIBLE);
                        break;
                    case R.id.couponType_default:
                        couponType = "";
                        couponLineIv.setVisibility(View.GONE);
                        couponRl.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // show, notShow and defult give "true", "false" or an empty string for isShowEVoucherPage.
        showEVoucher_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int radioButtonId = group.getCheckedRadioButtonId();

                switch (radioButtonId) {
                    case R.id.show:
                        isShowEVoucher = "true";
                        break;
                    case R.id.notShow:
                        isShowEVoucher = "false";
                        break;
                    case R.id.defult:
                        isShowEVoucher = "";
                        break;
                    default:
                        break;
                }
            }
        });
        // Maps the card button to the payType string; the other button sends an empty payType.
        cardType_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int radioButtonId = group.getCheckedRadioButtonId();

                switch (radioButtonId) {
                    case R.id.bCard:
                        payCardType = "BANKCARD";
                        break;
                    case R.id.foreignCard:
                        payCardType = "FOREIGNCARD";
                        break;
                    case R.id.preCard:
                        payCardType = "PREPAIDCARD";
                        break;
                    case R.id.mobile:
                        payCardType = "POSMPAY";
                        break;
                    case R.id.other:
                        payCardType = "";
                        break;
                    default:
                        break;
                }
            }
        });

        // Sets isShowOrderInfo to "true", "false" or an empty string for the confirm, unConfirm
        // and Default buttons.
        confirm_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int radioButtonId = group.getCheckedRadioButtonId();

                switch (radioButtonId) {
                    case R.id.confirm:
                        isShowOrderInfo = "true";
                        hasValue = true;
                        break;
                    case R.id.unConfirm:
                        isShowOrderInfo = "false";
                        hasValue = true;
                        break;
                    case R.id.Default:
                        isShowOrderInfo = "";
                        hasValue = true;
                        break;
                    default:
                        break;
                }
            }
        });
        // Maps print and send to the saleSlipFavorite values, and default_none sends an empty
        // string. Until the user picks one, "defaultType" is sent. With no default branch, any
        // other id leaves saleType unchanged.
        saleType_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();

                switch (radioButtonId) {
                    case R.id.print:
                        saleType = "paperType";
                        break;
                    case R.id.send:
                        saleType = "electricType";
                        break;
                    case R.id.default_none:
                        saleType = "";
                        break;
                }

            }
        });

        // Ignores taps within 1.5 s of the last accepted one, so a double tap starts only one
        // umspay call.
        mBtnUMSPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isClickable()) {
                    resetClickable();

                    startRequest();
                }
            }
        });
    }

    /**
     * Builds {business_id, data, extend_params} and stores it as the ums_request string. Text
     * fields, amount included, are sent exactly as typed with no trimming or validation. A
     * JSONException leaves the Bundle without ums_request.
     */
    public Bundle combineParamsFromInput() {
        Bundle requestBundle = new Bundle();

        try {
            JSONObject params = new JSONObject();
            params.put("business_id", Consts.PayFunctionType.UMS_TRADE_PAY);

            JSONObject data = new JSONObject();

            data.put("billsMID", mCETBillMID.getText().toString());
            data.put("billsTID", mCETBillTID.getText().toString());
            data.put("merOrderId", mCETMerOrderId.getText().toString());
            data.put("merOrderDesc", mCETMerOrderDesc.getText().toString());
            data.put("amount", mCETAmount.getText().toString());
            data.put("serialNum", serialNum.getText().toString());
            data.put("operator", operator.getText().toString());
            data.put("unsupportedCardType", cardTypeLimit);
            data.put("consumerPhone", phoneNum.getText().toString());
            data.put("consumerEmail", emailNum.getText().toString());
            data.put("couponType", couponType);
            // couponNo is sent only with couponType "2", which matches the only choice that shows
            // its row.
            if ("2".equals(couponType)) {
                data.put("couponNo", couponNo.getText().toString());
            }
            data.put("payType", payCardType);
            data.put("isShowEVoucherPage", isShowEVoucher);
            data.put("isShowOrderInfo", isShowOrderInfo);
            data.put("saleSlipFavorite", saleType);
            data.put("memo", memo.getText().toString());

            data.put("orgCode", orgCode.getText().toString());
            params.put("data", data);

            // extend_params holds one extension entry keyed by whatever is typed in extension_key.
            // It sits outside data, so the sign does not cover it.
            JSONObject extendParams = new JSONObject();
            JSONObject extension = new JSONObject();
            extension.put(extension_key.getText().toString(), extension_value.getText().toString());
            extendParams.put("extension", extension);
            params.put("extend_params", extendParams);

            // Signing must come after data is put, because calculateSign reads params.data and
            // adds the sign key at the top level of params.
            putSignWhenNecessary(params);

            requestBundle.putString("ums_request", params.toString());
            Log.i(TAG, "请求参数---> " + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestBundle;
    }

    public boolean isNeedCalSign() {
        return true;
    }

    /**
     * Runs on the UI thread through the base callback, so the toasts are allowed. A null or empty
     * response shows a toast and stops.
     */
    public void onHandleUmspayResult(Bundle bundle) {
        String umsResponse = bundle.getString("ums_response");
        Log.i(TAG, "返回信息---> " + umsResponse);

        if (umsResponse == null || "".equals(umsResponse)) {
            Toast.makeText(this, "DEMO发生异常(无ums_response)！", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject responseJson = new JSONObject(umsResponse);
            // optString returns an empty string for a missing key, so a reply that lacks
            // business_id or main_code fails the check below instead of throwing.
            String business_id = responseJson.optString("business_id");
            String main_code = responseJson.optString("main_code");
            // Only a trade-pay reply with this main_code stores an order id; every other reply is
            // only logged.
            if (Consts.PayFunctionType.UMS_TRADE_PAY.equals(business_id) && "MC_110001".equals(main_code)) {
                // getJSONObject throws if data is missing, which the catch below reports as a
                // response error. optString turns a missing orderId into an empty string, and that
                // is still stored.
                JSONObject dataObject = responseJson.getJSONObject("data");
                String orderId = dataObject.optString("orderId");
                ServiceManager.getInstance().setOrderID(orderId);
            }
        } catch (Exception e) {
            Toast.makeText(this, "DEMO发生异常(ums_response错误)！", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
