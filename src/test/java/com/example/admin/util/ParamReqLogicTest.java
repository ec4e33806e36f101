/*
 * Sends the app's GET, POST, CRM and file requests through ParamReqLogic to an HttpServer on
 * loopback port 8089, then asserts what arrived there: method, query, form body and headers. The
 * server handler records each request into volatile fields and answers "answer " plus the path,
 * with the status the test sets. Callbacks arrive on the main thread, so each test drives it with
 * MainThread.runUntil until the callback has stored its id. setUp seeds the session and token
 * preferences and clears the ParamReqLogic singleton, so each test's instance is built on its own
 * application.
 */
package com.example.admin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.admin.MainThread;
import com.example.admin.hfuniappbusiness.R;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's requests against a small server of the test's own on the servers' address. */
@RunWith(RobolectricTestRunner.class)
public class ParamReqLogicTest {
    private HttpServer server;
    /**
     * Written by the test thread and read by the server thread; volatile so a change such as 500
     * is seen by the next request.
     */
    private volatile int status = 200;
    private volatile String method, query, body;
    private volatile Headers headers;
    private ParamReqLogic logic;

    /**
     * Keeps the outcome of one request; id is set after the response or error, so a non-null id
     * means the other field is already in place.
     */
    static class Answer extends StringCallback {
        volatile Integer id;
        volatile String response;
        volatile Exception error;

        @Override
        public void onError(Call call, Exception e, int id) {
            this.error = e;
            this.id = id;
        }

        @Override
        public void onResponse(String response, int id) {
            this.response = response;
            this.id = id;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 8089 on loopback must be free; tearDown stops the server so the next setUp can bind
        // it again.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getQuery();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            headers = exchange.getRequestHeaders();
            byte[] answer = ("answer " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The session and token that ParamReqLogic reads for the clientSession and Authorization
        // headers; commit writes them before the instance is built.
        app.getSharedPreferences("data_file", 0).edit().putString("clientSessionForBP", "S1").putString("token", "T1").commit();
        Field instance = ParamReqLogic.class.getDeclaredField("_Instance");
        instance.setAccessible(true);
        // Set back to null so Instance builds a new object on this test's application instead of
        // reusing an earlier test's.
        instance.set(null, null);
        logic = ParamReqLogic.Instance(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Answer await(final Answer answer) throws InterruptedException {
        MainThread.runUntil(() -> answer.id != null);
        return answer;
    }

    @Test
    public void getSendsTheHeadersAndQueryAndAnswersWithItsId() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The space is encoded on the wire, and getQuery gives it back decoded as "C 1".
        params.put("customerID", "C 1");
        Answer answer = new Answer();
        logic.getJson(R.string.osp_getCustomerPhone, "/api/business/order/getCustomerPhone", params, answer);
        await(answer);
        assertEquals(R.string.osp_getCustomerPhone, (int) answer.id);
        assertEquals("answer /api/business/order/getCustomerPhone", answer.response);
        assertEquals("GET", method);
        assertEquals("customerID=C 1", query);
        assertEquals("android", headers.getFirst("requestSource"));
        assertEquals("S1", headers.getFirst("clientSession"));
        assertNull(headers.getFirst("Authorization"));

        // A 500 goes to onError with a message holding the code, and onResponse is not called, so
        // response stays null.
        status = 500;
        logic.getWXJson(7, "/wx", null, answer = new Answer());
        await(answer);
        assertEquals(7, (int) answer.id);
        assertNull(answer.response);
        assertTrue(answer.error.getMessage().contains("500"));
    }

    @Test
    public void postSendsTheFormFields() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("amount", "12.50");
        Answer answer = new Answer();
        logic.postJson(R.string.osp_pay_Epos_App, "/api/business/order/pay_Epos_App/", params, answer);
        await(answer);
        assertEquals("POST", method);
        assertEquals("amount=12.50", body);
        assertEquals("S1", headers.getFirst("clientSession"));
        assertEquals(R.string.osp_pay_Epos_App, (int) answer.id);
    }

    @Test
    public void crmSendsTheTokenOnlyWhereItsRulesSay() throws Exception {
        Answer answer = new Answer();
        // Whether Authorization carries the token depends on the request id, not on GET or POST:
        // crm_meetType sends it and crm_hierachy does not.
        logic.getCRMJson(R.string.crm_meetType, "/crm", null, answer);
        await(answer);
        assertEquals("T1", headers.getFirst("Authorization"));
        logic.getCRMJson(R.string.crm_hierachy, "/crm", null, answer = new Answer());
        await(answer);
        assertNull(headers.getFirst("Authorization"));

        logic.postCRMJson(R.string.crm_hierachy, "/crm", null, answer = new Answer());
        await(answer);
        assertNull(headers.getFirst("Authorization"));
        assertEquals("android", headers.getFirst("requestSource"));
        logic.postCRMJson(R.string.crm_meetType, "/crm", null, answer = new Answer());
        await(answer);
        assertEquals("T1", headers.getFirst("Authorization"));
    }

    @Test
    public void fileDownloadWritesTheBody() throws Exception {
        final File dir = Files.createTempDirectory("download").toFile();
        final File[] saved = new File[1];
        // The file callback writes the body to plugin.apk in the given directory; onError throws
        // so a failed download fails the test.
        logic.getJson(5, "/file", null, new FileCallBack(dir.getPath(), "plugin.apk") {
            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(File response, int id) {
                assertEquals(5, id);
                saved[0] = response;
            }
        });
        MainThread.runUntil(() -> saved[0] != null);
        assertEquals(new File(dir, "plugin.apk"), saved[0]);
        assertEquals("answer /file", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
        // Sent with id 5 and a file callback, this request carries no clientSession header.
        assertNull(headers.getFirst("clientSession"));
    }
}
