/*
 * Device-connect screen. Its button, debounced for 1.5 s, sends an unsigned UMS_DEVICE_CONNECT
 * request that holds only the merchant and terminal ids, and its result handler just logs
 * ums_response.
 */
package com.example.admin.hfuniappbusiness;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.example.admin.apps.Consts;
import com.example.admin.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Api82DeviceConnectActivity extends BaseActivity {
    private Button mBtnUMSPay;

    public int initContentViewResId() {
        return R.layout.activity_device_manager;
    }

    public void initViews() {
        mBtnUMSPay = findViewById(R.id.umsPay);
    }

    public void initListeners() {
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
     * Builds {business_id, data:{billsMID, billsTID}} as the ums_request string. On a
     * JSONException the Bundle is returned without ums_request.
     */
    public Bundle combineParamsFromInput() {
        Bundle requestBundle = new Bundle();

        try {
            JSONObject params = new JSONObject();
            params.put("business_id", Consts.PayFunctionType.UMS_DEVICE_CONNECT);

            JSONObject data = new JSONObject();
            data.put("billsMID", mCETBillMID.getText().toString());
            data.put("billsTID", mCETBillTID.getText().toString());
            params.put("data", data);

            // Does nothing here, since isNeedCalSign returns false.
            putSignWhenNecessary(params);

            requestBundle.putString("ums_request", params.toString());
            Log.i(TAG, "请求参数---> " + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestBundle;
    }

    public boolean isNeedCalSign() {
        return false;
    }

    /**
     * Called on the UI thread by the base callback. It only logs the raw response, which is null
     * if the SDK bundle lacks ums_response.
     */
    public void onHandleUmspayResult(Bundle bundle) {
        String response = bundle.getString("ums_response");
        Log.i(TAG, "返回信息---> " + response);
    }
}
