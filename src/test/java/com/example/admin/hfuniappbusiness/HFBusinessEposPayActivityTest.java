/*
 * Tests the ePOS pay activity under Robolectric by typing into its fields, clicking its radio
 * choices and the pay button, then parsing the request JSON that the activity echoes into its
 * callback text field. The pay manager answers each request on the main thread, with a no-terminal
 * failure unless a test queued its own answer first. The paid-answer test queues one answer, then
 * runs the main thread until ServiceManager holds the order id. ServiceManager and UmsPayManager
 * are process-wide singletons, so a test that reads their state resets it first.
 */
package com.example.admin.hfuniappbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chinaums.mpos.aar.UmsPayManager;
import com.example.admin.MainThread;
import com.example.admin.apps.ServiceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HFBusinessEposPayActivityTest {
    private ActivityController<HFBusinessEposPayActivity> controller;
    private HFBusinessEposPayActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the views exist before
        // any test touches them.
        controller = Robolectric.buildActivity(HFBusinessEposPayActivity.class).setup();
        activity = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks pay and parses from the first '{' of the callback text, since the JSON follows a
     * prefix there; if the text holds no '{', indexOf gives -1 and substring throws.
     */
    private JSONObject sentRequest() throws Exception {
        activity.findViewById(R.id.umsPay).performClick();
        String shown = ((EditText) activity.findViewById(R.id.tv_callback)).getText().toString();
        return new JSONObject(shown.substring(shown.indexOf('{')));
    }

    @Test
    public void requestComesFromTheFieldsAndRadioChoicesUnsigned() throws Exception {
        type(R.id.merOrderID, "old");
        // A pause and resume refills the order id, so the typed "old" is replaced by a digits-only
        // id, which is later expected back as merOrderId.
        controller.pause().resume();
        String orderId = ((EditText) activity.findViewById(R.id.merOrderID)).getText().toString();
        assertNotEquals("old", orderId);
        assertTrue(orderId.matches("\\d+"));

        type(R.id.amount, "1713");
        type(R.id.merOrderDesc, "desc");
        type(R.id.phoneNum, "13800000001");
        type(R.id.operator, "000001");
        type(R.id.extension_key, "k");
        type(R.id.extension_value, "v");
        // Typed only to show it is dropped: with the coupon type set to none, couponNo is left out
        // of the data.
        type(R.id.couponNo, "not sent");
        // Each click picks the non-default choice of one radio group, and the asserts below check
        // them in the same order, e.g. notSupportC gives unsupportedCardType "2" and send gives
        // saleSlipFavorite "electricType".
        activity.findViewById(R.id.notSupportC).performClick();
        activity.findViewById(R.id.couponType_none).performClick();
        activity.findViewById(R.id.notShow).performClick();
        activity.findViewById(R.id.foreignCard).performClick();
        activity.findViewById(R.id.unConfirm).performClick();
        activity.findViewById(R.id.send).performClick();

        JSONObject request = sentRequest();
        assertEquals("ums.trade.pay.wo8y2lsu", request.getString("business_id"));
        JSONObject data = request.getJSONObject("data");
        assertEquals(orderId, data.getString("merOrderId"));
        assertEquals("1713", data.getString("amount"));
        assertEquals("desc", data.getString("merOrderDesc"));
        assertEquals("13800000001", data.getString("consumerPhone"));
        assertEquals("000001", data.getString("operator"));
        assertEquals("2", data.getString("unsupportedCardType"));
        assertEquals("0", data.getString("couponType"));
        assertFalse(data.has("couponNo"));
        assertEquals("false", data.getString("isShowEVoucherPage"));
        assertEquals("FOREIGNCARD", data.getString("payType"));
        assertEquals("false", data.getString("isShowOrderInfo"));
        assertEquals("electricType", data.getString("saleSlipFavorite"));
        assertEquals("v", request.getJSONObject("extend_params").getJSONObject("extension").getString("k"));
        // The placeholder key can't sign: the error is printed and the request goes unsigned.
        assertFalse(request.has("sign"));
    }

    @Test
    public void startChoicesAndCouponNumberOnlyForCouponType2() throws Exception {
        // With the default coupon choice the coupon number row is hidden, and the values below are
        // what an untouched form sends.
        View couponRow = activity.findViewById(R.id.rl_coupon);
        assertEquals(View.GONE, couponRow.getVisibility());
        JSONObject data = sentRequest().getJSONObject("data");
        assertEquals("0", data.getString("unsupportedCardType"));
        assertEquals("1", data.getString("couponType"));
        assertEquals("true", data.getString("isShowEVoucherPage"));
        assertEquals("BANKCARD", data.getString("payType"));
        assertEquals("true", data.getString("isShowOrderInfo"));
        assertEquals("defaultType", data.getString("saleSlipFavorite"));

        // Choosing the coupon type shows the row, and only then does couponType become "2" and the
        // typed couponNo get sent.
        activity.findViewById(R.id.couponType_coupon).performClick();
        assertEquals(View.VISIBLE, couponRow.getVisibility());
        type(R.id.couponNo, "C123");
        Thread.sleep(1600); // the button takes one tap in 1.5 s
        data = sentRequest().getJSONObject("data");
        assertEquals("2", data.getString("couponType"));
        assertEquals("C123", data.getString("couponNo"));
    }

    @Test
    public void paidAnswerStoresTheOrderId() throws Exception {
        Bundle answer = new Bundle();
        answer.putString("ums_response", "{\"business_id\":\"ums.trade.pay.wo8y2lsu\",\"main_code\":\"MC_110001\","
                + "\"data\":{\"orderId\":\"UMS0001\"}}");
        UmsPayManager.getInstance().queueAnswer(answer);
        // Cleared so the wait below can't be satisfied by an order id left by an earlier test.
        ServiceManager.getInstance().setOrderID(null);

        sentRequest();
        // The queued answer reaches the activity through a post to the main looper, so the main
        // thread is run until the id appears.
        MainThread.runUntil(() -> ServiceManager.getInstance().getOrderId() != null);
        assertEquals("UMS0001", ServiceManager.getInstance().getOrderId());
    }

    @Test
    public void emptyOrBrokenAnswerShowsItsErrorToast() throws Exception {
        // Called directly, skipping the pay button; a ums_response that has no data object gives
        // the second, different toast.
        activity.onHandleUmspayResult(new Bundle());
        assertEquals("DEMO发生异常(无ums_response)！", ShadowToast.getTextOfLatestToast());

        Bundle broken = new Bundle();
        broken.putString("ums_response", "{\"business_id\":\"ums.trade.pay.wo8y2lsu\",\"main_code\":\"MC_110001\"}");
        activity.onHandleUmspayResult(broken);
        assertEquals("DEMO发生异常(ums_response错误)！", ShadowToast.getTextOfLatestToast());
    }
}
