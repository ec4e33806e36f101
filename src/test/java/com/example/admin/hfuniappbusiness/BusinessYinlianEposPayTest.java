/*
 * Exercises the business card-payment screen in Robolectric against a local HTTP server on port
 * 8089 that serves files from a temporary download folder. Each test signs in through the
 * data_file preferences, starts the screen with the extras a calling app sends, and runs the main
 * looper until the lookups made on other threads have posted their results. Answers for the card
 * reader are queued on the UmsPayManager singleton before the step that uses them. The screen's
 * private state (order id, request, pay info, progress dialog) is read through MainThread.field.
 * The tests cover the phone-number buttons, order submission, the store notify and its failure
 * paths, and the plugin download and install.
 */
package com.example.admin.hfuniappbusiness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.chinaums.mpos.aar.UmsPayManager;
import com.example.admin.MainThread;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/** The business card payment and the plugin install, against the store server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BusinessYinlianEposPayTest {
    /**
     * Tests that stop the server and start a new one reassign this field, so tearDown stops the
     * latest one.
     */
    private StoreServer server;
    /**
     * A test writes mposplugin.apk here to offer the plugin for download.
     */
    private Path downloads;
    private Application app;
    /**
     * Kept so that a test can drive lifecycle steps such as pause and resume; each open replaces
     * it.
     */
    private ActivityController<BusinessYinlianEposPay> controller;

    @Before
    public void setUp() throws Exception {
        downloads = Files.createTempDirectory("downloads");
        // The port is fixed because tests bring up a new server, or a plain page, on the same
        // port.
        server = new StoreServer(downloads).start(8089);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Started as the calling app starts it, signed in as a user of company CO01. */
    private BusinessYinlianEposPay open(String customerID, String userType) {
        // The screen reads the user type from these preferences. The tests use salePerson,
        // customer and assortPerson, and for assortPerson no lookup is expected at all.
        app.getSharedPreferences("data_file", 0).edit().putString("userType", userType)
                .putString("companyID", "CO01").putString("salePersonID", "").commit();
        // The amount 12.50 reaches the card request as "1250", as the submit test checks.
        Intent intent = new Intent(app, BusinessYinlianEposPay.class).putExtra("amount", "12.50")
                .putExtra("mobile", "13700000000").putExtra("customerID", customerID)
                .putExtra("customerName", "张三").putExtra("customerNumber", "K" + customerID);
        controller = Robolectric.buildActivity(BusinessYinlianEposPay.class, intent).setup();
        return controller.get();
    }

    /** Opened, and the customer's phone numbers have come in. */
    private BusinessYinlianEposPay start(String customerID, String userType) throws Exception {
        final BusinessYinlianEposPay activity = open(customerID, userType);
        // A lookup can end either with numbers in customerPhoneNumList or with the customer button
        // hidden. Both conditions are needed because C003 ends with no customer numbers.
        MainThread.runUntil(() -> !activity.customerPhoneNumList.isEmpty()
                || activity.findViewById(R.id.set_customer_phone_num).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(BusinessYinlianEposPay activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * With this package present, submitting goes on to payment; without it, the screen downloads
     * the plugin instead.
     */
    private void installPlugin() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.chinaums.mposplugin";
        shadowOf(app.getPackageManager()).installPackage(plugin);
    }

    @Test
    public void showsTheOrderAndThePhoneButtonsFillTheMobile() throws Exception {
        BusinessYinlianEposPay activity = start("C002", "salePerson");
        assertEquals("12.50", text(activity, R.id.tv_order_amount));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(activity, R.id.tv_curr_date));
        assertEquals("张三", text(activity, R.id.tv_customername));
        assertEquals("13700000000", text(activity, R.id.et_mobile));

        // Two numbers for this customer: a chooser.
        activity.findViewById(R.id.set_customer_phone_num).performClick();
        // The chooser lists the customer's numbers, and item 1 is the second of them. Clicking
        // position 1 copies that number into the mobile field.
        android.widget.ListView chooser = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("13800000012", chooser.getAdapter().getItem(1));
        chooser.performItemClick(null, 1, 1);
        assertEquals("13800000012", text(activity, R.id.et_mobile));
        // The login-user button puts back the mobile that came in the intent.
        activity.findViewById(R.id.set_login_user_phone_num).performClick();
        assertEquals("13700000000", text(activity, R.id.et_mobile));

        // A second screen, opened as a customer this time, whose sales-person button fills in that
        // person's number.
        activity = start("C001", "customer");
        activity.findViewById(R.id.set_sale_person_phone_num).performClick();
        assertEquals("13900000001", text(activity, R.id.et_mobile));

        activity.findViewById(R.id.iv_back).performClick();
        // The back button finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneButtonsWithNoNumberKeepTheMobile() throws Exception {
        // No lookup is made for an assort person; the sales person's lookup fails.
        server.stop();
        // With the server stopped, any lookup fails, so no numbers can arrive.
        BusinessYinlianEposPay activity = open("C001", "assortPerson");
        activity.findViewById(R.id.set_sale_person_phone_num).performClick();
        assertEquals("13700000000", text(activity, R.id.et_mobile));

        activity = open("C001", "salePerson");
        // A condition that is always true idles the looper once, handling whatever the failed
        // lookup has posted by then.
        MainThread.runUntil(() -> true);
        activity.findViewById(R.id.set_customer_phone_num).performClick();
        assertEquals("13700000000", text(activity, R.id.et_mobile));
    }

    @Test
    public void aResumeKeepsTheTypedMobile() throws Exception {
        BusinessYinlianEposPay activity = start("C001", "salePerson");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13700000009");
        // Pausing and resuming must not reset the mobile field from the intent.
        controller.pause().resume();
        assertEquals("13700000009", text(activity, R.id.et_mobile));
    }

    @Test
    public void buttonsWithoutNumbersAreHidden() throws Exception {
        // C003 is expected to have no customer numbers but a sales-person number; NOBODY has
        // neither.
        BusinessYinlianEposPay activity = start("C003", "salePerson");
        assertEquals(View.GONE, activity.findViewById(R.id.set_customer_phone_num).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.set_sale_person_phone_num).getVisibility());

        activity = start("NOBODY", "salePerson");
        assertEquals(View.GONE, activity.findViewById(R.id.set_customer_phone_num).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.set_sale_person_phone_num).getVisibility());
    }

    @Test
    public void submitCreatesTheOrderAndTheTerminalsFailureEndsInThePayInfo() throws Exception {
        installPlugin();
        final BusinessYinlianEposPay activity = start("C001", "salePerson");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("1370000000");
        // With the ten-digit mobile set above, the screen is expected to make no order, so
        // merOrderId stays null.
        activity.findViewById(R.id.tv_ubrush_pay_submit_btn).performClick();
        // The sleep gives background work half a second before the single looper pass that
        // follows.
        Thread.sleep(500);
        MainThread.runUntil(() -> true);
        assertNull(MainThread.field(activity, "merOrderId"));

        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13700000001");
        activity.findViewById(R.id.tv_ubrush_pay_submit_btn).performClick();
        // With nothing queued, the card call fails with NO_TERMINAL, and that text ends up in
        // payInfo.
        MainThread.runUntil(() -> String.valueOf(MainThread.field(activity, "payInfo")).contains(UmsPayManager.NO_TERMINAL));
        String merOrderId = (String) MainThread.field(activity, "merOrderId");
        JSONObject data = new JSONObject((String) MainThread.field(activity, "umsRequest")).getJSONObject("data");
        assertEquals(merOrderId, data.getString("merOrderId"));
        // 12.50 becomes the string "1250", in hundredths.
        assertEquals("1250", data.getString("amount"));
        assertEquals("13700000001", data.getString("consumerPhone"));
        // The failure must close the progress dialog.
        assertFalse(((Dialog) MainThread.field(activity, "payProgressDialog")).isShowing());
    }

    /** Submits; the card is paid and the order found paid, so the store is notified next. */
    private Dialog payAndFind(final BusinessYinlianEposPay activity) throws Exception {
        Bundle paid = new Bundle();
        paid.putString("resultStatus", "success");
        paid.putString("payStatus", "success");
        // Answers are consumed in queue order: this one is for the card payment, and the next one
        // is for the order query.
        UmsPayManager.getInstance().queueAnswer(paid);

        activity.findViewById(R.id.tv_ubrush_pay_submit_btn).performClick();
        // stepUntil runs one task at a time and stops as soon as the order id exists, so the query
        // answer can be queued with that id before the query runs.
        MainThread.stepUntil(() -> MainThread.field(activity, "merOrderId") != null);
        Bundle found = new Bundle();
        found.putString("resultStatus", "success");
        found.putString("payState", "1");
        found.putString("merOrderId", (String) MainThread.field(activity, "merOrderId"));
        found.putString("cardType", "借记卡");
        found.putString("pAccount", "6222********1234");
        UmsPayManager.getInstance().queueAnswer(found);
        return (Dialog) MainThread.field(activity, "payProgressDialog");
    }

    @Test
    public void paidCardAndFoundOrderNotifyTheStore() throws Exception {
        installPlugin();
        Dialog progress = payAndFind(start("C001", "salePerson"));
        MainThread.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The success toast follows the store notify.
        assertEquals("易POS支付成功！", ShadowToast.getTextOfLatestToast());
        // The progress stays four seconds while the main thread goes on.
        assertTrue(progress.isShowing());
        // The progress dialog stays up for four seconds on the looper clock while the main thread
        // keeps running, so advancing the clock by four seconds closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(progress.isShowing());
    }

    /** Waits until the order query has run and the progress is closed. */
    private static void awaitClosed(final BusinessYinlianEposPay activity, final Dialog progress) throws Exception {
        // payInfo containing the check-payment text shows that the query ran, and the dialog must
        // also be closed by then.
        MainThread.runUntil(() -> String.valueOf(MainThread.field(activity, "payInfo")).contains("核对支付结果")
                && !progress.isShowing());
    }

    @Test
    public void aNotifyThatFailsClosesTheProgress() throws Exception {
        installPlugin();
        // The store server goes down.
        BusinessYinlianEposPay activity = start("C001", "salePerson");
        Dialog progress = payAndFind(activity);
        // Stopping the server before the looper runs makes the notify fail to connect.
        server.stop();
        awaitClosed(activity, progress);

        // It answers with an error page.
        server = new StoreServer(downloads).start(8089);
        activity = start("C001", "salePerson");
        progress = payAndFind(activity);
        server.stop();
        // A plain server on the same loopback port answers 200 with HTML, so the notify receives a
        // body that is not JSON.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            awaitClosed(activity, progress);
        } finally {
            // stop(0) frees the port straight away for the next server.
            page.stop(0);
        }

        // The network is gone.
        server = new StoreServer(downloads).start(8089);
        activity = start("C001", "salePerson");
        progress = payAndFind(activity);
        // With no active network info, HttpUtil.isNetworkAvailable reports false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        awaitClosed(activity, progress);
    }

    @Test
    public void missingPluginIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Five arbitrary bytes, compared byte for byte after the download.
        byte[] apk = {1, 2, 3, 4, 5};
        Files.write(downloads.resolve("mposplugin.apk"), apk);
        BusinessYinlianEposPay activity = start("C001", "salePerson");
        activity.findViewById(R.id.tv_ubrush_pay_submit_btn).performClick();
        // peek leaves the intent in place so that getNextStartedActivity can read it below.
        MainThread.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        // The file is saved under external storage, the same base that FileUtils prefixes to its
        // paths.
        File saved = new File(Environment.getExternalStorageDirectory(), "epos/mposplugin.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data path matches the saved file, since AutoInstall builds the URI with
        // Uri.fromFile.
        assertEquals(saved.getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // No order is made while the plugin is missing.
        assertNull(MainThread.field(activity, "merOrderId"));
    }

    @Test
    public void nothingToDownloadClosesTheProgressAndInstallsNothing() throws Exception {
        // No plugin is installed and no APK is in the download folder.
        BusinessYinlianEposPay activity = start("C001", "salePerson");
        activity.findViewById(R.id.tv_ubrush_pay_submit_btn).performClick();
        // The click shows the progress dialog synchronously.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        assertTrue(progress.isShowing());
        MainThread.runUntil(() -> !progress.isShowing());
        // Null means no installer or other activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
