/*
 * Stand-in for the ePOS terminal SDK (com.chinaums.mpos.aar), which drives a card terminal
 * through the plugin app. No terminal is here: every request that it takes is answered, on the
 * main thread, with a failure saying that no terminal answered. Only a test's own call to
 * queueAnswer puts another answer before the next request (a card paid, an order found).
 */
package com.chinaums.mpos.aar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class UmsPayManager {
    public static final String NO_TERMINAL = "没有终端应答 (no terminal answered)";
    private static UmsPayManager instance;
    private final LinkedList<Bundle> queuedAnswers = new LinkedList<Bundle>();

    public static synchronized UmsPayManager getInstance() {
        if (instance == null) {
            instance = new UmsPayManager();
        }
        return instance;
    }

    public void init(Context context) {
    }

    /**
     * False when the bundle's ums_request is missing or isn't JSON; else true, and the listener
     * is answered later on the main thread.
     */
    public boolean umspay(Context context, Bundle request, final IUmsPayListener listener) {
        String umsRequest = request.getString("ums_request");
        if (umsRequest == null) {
            return false;
        }
        final Bundle answer;
        try {
            String businessId = new JSONObject(umsRequest).optString("business_id");
            answer = queuedAnswers.isEmpty() ? noTerminalAnswer(businessId) : queuedAnswers.poll();
        } catch (JSONException e) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReturnResult(answer);
            }
        });
        return true;
    }

    /** Test use only: the answer to the next request instead of the no-terminal failure. */
    public void queueAnswer(Bundle answer) {
        queuedAnswers.add(answer);
    }

    private static Bundle noTerminalAnswer(String businessId) throws JSONException {
        JSONObject response = new JSONObject();
        response.put("business_id", businessId);
        response.put("main_code", "MC_NO_TERMINAL");
        response.put("main_msg", NO_TERMINAL);
        Bundle answer = new Bundle();
        answer.putString("resultStatus", "fail");
        answer.putString("payStatus", "fail");
        answer.putString("resultInfo", NO_TERMINAL);
        answer.putString("ums_response", response.toString());
        return answer;
    }
}
