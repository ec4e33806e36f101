/*
 * Base for the payment screens. onCreate starts the UmsPayManager SDK, inflates the subclass
 * layout, prefills the merchant and terminal id boxes from DataManager and then runs the subclass
 * hooks. startRequest takes the subclass's request Bundle, echoes its ums_request JSON in the
 * callback box and passes it to umspay. AarUmsPayCallback later appends ums_response on the UI
 * thread and hands the Bundle to onHandleUmspayResult. putSignWhenNecessary adds a sign computed
 * over the data object, and resetClickable with isClickable debounces taps.
 */
package com.example.admin.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;
import com.example.admin.apps.Consts;
import com.example.admin.hfuniappbusiness.R;
import com.example.admin.util.DataManager;
import com.example.admin.util.JsonFormat;
import com.example.admin.util.SignExample;
import com.example.admin.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public abstract class BaseActivity extends Activity {
    protected ClearEditText mCETBillMID;
    protected JSONObject signTarget = null;
    protected String TAG = "mposplugin";
    /**
     * Volatile because the Timer thread in resetClickable writes it while button handlers read it
     * on the UI thread.
     */
    private volatile boolean clickable = true;
    protected ClearEditText mCETBillTID;
    protected EditText mEtCallback;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsPayManager.getInstance().init(this);
        // The layout must be set before findViewById, and every subclass layout needs billsMID,
        // billsTID and tv_callback views, or the setText calls below throw on null.
        setContentView(initContentViewResId());
        mCETBillMID = findViewById(R.id.billsMID);
        mCETBillTID = findViewById(R.id.billsTID);
        mEtCallback = findViewById(R.id.tv_callback);
        mCETBillMID.setText(DataManager.MID);
        mCETBillTID.setText(DataManager.TID);
        // The hooks run last so subclasses already see the prefilled id fields and the callback
        // box.
        initViews();
        initListeners();
    }

    public abstract int initContentViewResId();

    public abstract void initViews();

    public abstract void initListeners();

    /**
     * Adds a top-level sign key only when the subclass asks for it. A signing failure is printed
     * and swallowed, so the request then goes out unsigned.
     */
    public void putSignWhenNecessary(JSONObject paramsJson) {
        if (isNeedCalSign()) {
            try {
                paramsJson.put("sign", calculateSign(paramsJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract Bundle combineParamsFromInput();

    public abstract boolean isNeedCalSign();

    public abstract void onHandleUmspayResult(Bundle bundle);

    /**
     * The request is echoed first, and AarUmsPayCallback appends the response to the same box. The
     * toast reflects only umspay's boolean return, not the payment outcome.
     */
    protected void startRequest() {
        Bundle requestBundle = combineParamsFromInput();
        mEtCallback.setText("请求参数-> ums_request:\n" + JsonFormat.format(requestBundle.getString("ums_request")));
        AarUmsPayCallback aarUmsPayCallback = new AarUmsPayCallback();
        if (UmsPayManager.getInstance() != null) {
            boolean status = UmsPayManager.getInstance().umspay(this.getApplicationContext(), requestBundle, aarUmsPayCallback);
            if (status) {
                Toast.makeText(this, "umspay调用成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "umspay调用失败", Toast.LENGTH_LONG).show();
            }
        } else {
            UmsPayManager.getInstance();
            dialogEpos();
        }
    }

    private void dialogEpos() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage("umspay启动失败");
        builder.setTitle("操作提示：");
        builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Signs only the data object, not business_id or extend_params, so the caller must put data
     * before signing or getJSONObject throws and no sign is added. The key is chosen by
     * Consts.isProd.
     */
    private String calculateSign(JSONObject args) throws Exception {
        signTarget = args.getJSONObject("data");
        Log.e(TAG, "signTarget = " + signTarget.toString());
        String privateKeyT = "YOUR_TEST_PRIVATE_KEY";
        String privateKeyP = "YOUR_PROD_PRIVATE_KEY";
        String privateKey;
        if (Consts.isProd) {
            privateKey = privateKeyP;
        } else {
            privateKey = privateKeyT;
        }
        String originalStr = SignExample.buildSignStringFromJson(signTarget);
        String sign = SignExample.doSign(originalStr, privateKey);
        Log.e(TAG, "加签内容:" + originalStr);
        Log.e(TAG, "签名:" + sign);
        return sign;
    }

    /**
     * Blocks taps for 1500 ms. A one-shot Timer re-enables clicks and cancels itself so its thread
     * ends.
     */
    protected void resetClickable() {
        clickable = false;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                clickable = true;
                timer.cancel();
            }
        }, 1500L);
    }

    protected boolean isClickable() {
        return clickable;
    }

    class AarUmsPayCallback implements IUmsPayListener {
        public AarUmsPayCallback() {
        }

        /**
         * Views must be touched on the UI thread, so both the append and the subclass handler are
         * posted there.
         */
        public void onReturnResult(final Bundle result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    mEtCallback.setText(mEtCallback.getText().toString() + "\n\n返回参数-> ums_response:\n" + JsonFormat.format(result.getString("ums_response")));
                    onHandleUmspayResult(result);
                }
            });
        }
    }
}
