/*
 * Drives the device-connect screen in Robolectric. It checks that the merchant and terminal fields
 * come prefilled from DataManager, taps the pay button and parses the request JSON that the screen
 * writes into its callback field. It then runs the main looper until the answer is appended,
 * expecting it to contain UmsPayManager.NO_TERMINAL.
 */
package com.example.admin.hfuniappbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.chinaums.mpos.aar.UmsPayManager;
import com.example.admin.MainThread;
import com.example.admin.util.DataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Api82DeviceConnectActivityTest {

    @Test
    public void tapSendsDeviceConnectWithPrefilledIdsThenShowsTheAnswer() throws Exception {
        Api82DeviceConnectActivity activity = Robolectric.buildActivity(Api82DeviceConnectActivity.class).setup().get();
        assertEquals(DataManager.MID, ((EditText) activity.findViewById(R.id.billsMID)).getText().toString());
        assertEquals(DataManager.TID, ((EditText) activity.findViewById(R.id.billsTID)).getText().toString());
        final EditText callback = activity.findViewById(R.id.tv_callback);

        activity.findViewById(R.id.umsPay).performClick();

        String shown = callback.getText().toString();
        assertTrue(shown.startsWith("请求参数-> ums_request:\n"));
        // The request JSON starts at the first brace, after the label line.
        JSONObject request = new JSONObject(shown.substring(shown.indexOf('{')));
        assertEquals("ums.device.connect.iertsl9s", request.getString("business_id"));
        assertEquals(DataManager.MID, request.getJSONObject("data").getString("billsMID"));
        assertEquals(DataManager.TID, request.getJSONObject("data").getString("billsTID"));
        // Checked straight after the click, so the toast is shown synchronously, before any answer
        // comes in.
        assertEquals("umspay调用成功", ShadowToast.getTextOfLatestToast());

        // The answer arrives from another thread, so the looper has to be run until it is posted.
        MainThread.runUntil(() -> callback.getText().toString().contains("返回参数-> ums_response:"));
        shown = callback.getText().toString();
        // The request label is still at the start, so the answer is added after the request rather
        // than replacing it.
        assertTrue(shown.startsWith("请求参数-> ums_request:\n"));
        assertTrue(shown.contains(UmsPayManager.NO_TERMINAL));
    }
}
