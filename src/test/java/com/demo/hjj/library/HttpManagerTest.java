/*
 * Runs HttpManager against a JDK HttpServer on a free local port under Robolectric. The server's
 * handler writes each incoming request into lastRequest as one line and answers with fixed JSON,
 * or with a 401 and a message for /api/fail. Tests subscribe through await, which pumps the main
 * looper because answers reach the subscriber there. Each test then compares the delivered body or
 * error and the request line exactly.
 */
package com.demo.hjj.library;

import android.os.Looper;

import com.demo.hjj.library.base.BaseApplication;
import com.demo.hjj.library.http.HttpManager;
import com.demo.hjj.library.http.ZhiKeAdRequestBean;
import com.demo.hjj.library.http.net.HttpSubscriber;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpManagerTest {
    private HttpServer server;
    private HttpManager manager;
    /**
     * The same map is given to HttpManager. postSendsFormFieldsWithCurrentHeaders changes it after
     * construction and expects the new value to be sent.
     */
    private final Map<String, String> headers = new HashMap<>();
    /** method, path?query, Authorization header and body of the last request */
    private final AtomicReference<String> lastRequest = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            lastRequest.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " " + body.toString("UTF-8"));
            // Only the path is compared, so a query string does not change the outcome.
            boolean fail = exchange.getRequestURI().getPath().equals("/api/fail");
            byte[] answer = (fail ? "{\"message\":\"登录已过期\"}" : "{\"show_ads\":true}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the count of UTF-8 bytes, so the multi-byte message is measured
            // correctly.
            exchange.sendResponseHeaders(fail ? 401 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        headers.put("Authorization", "Bearer t1");
        manager = new HttpManager("http://127.0.0.1:" + server.getAddress().getPort() + "/", headers);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Subscribes, then runs the main looper until the io thread's answer has been delivered. */
    private Object[] await(Observable<String> observable) throws InterruptedException {
        // Slot 0 receives the value and slot 1 the error; the wait ends as soon as either is
        // filled.
        Object[] result = new Object[2];
        observable.subscribe(new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                result[0] = o;
            }

            @Override
            public void onError(Throwable e) {
                // The superclass handler runs first; the 401 test expects a toast with the
                // server's message as a result.
                super.onError(e);
                result[1] = e;
            }
        });
        // At most 500 rounds of 10 ms, about 5 s. If time runs out, the array is returned with
        // both slots null and the caller's assertions fail.
        for (int i = 0; i < 500 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void getSendsQueryAndHeadersAndHandsBodyToOnNext() throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("start", "2");
        Object[] result = await(manager.get("/api/app/conf", query));
        assertEquals("{\"show_ads\":true}", result[0]);
        // The query map becomes ?start=2, and the empty GET body leaves the trailing space.
        assertEquals("GET /api/app/conf?start=2 Bearer t1 ", lastRequest.get());
    }

    @Test
    public void postSendsFormFieldsWithCurrentHeaders() throws Exception {
        headers.put("Authorization", "Bearer t2");
        Map<String, String> fields = new HashMap<>();
        fields.put("phone", "13800000000");
        Object[] result = await(manager.post("/api/verification-code", fields));
        assertEquals("{\"show_ads\":true}", result[0]);
        assertEquals("POST /api/verification-code Bearer t2 phone=13800000000", lastRequest.get());
    }

    @Test
    public void postJsonSendsAdRequestAsJson() throws Exception {
        ZhiKeAdRequestBean request = new ZhiKeAdRequestBean();
        request.setId("r1");
        request.setImp(Collections.singletonList(new ZhiKeAdRequestBean.ImpBean("1", "slot9")));
        Object[] result = await(manager.postJson("/dsp/tr", request));
        assertEquals("{\"show_ads\":true}", result[0]);
        // The comparison is exact, so the field order and the tagid name in the serialized bean
        // both count.
        assertEquals("POST /dsp/tr Bearer t1 {\"id\":\"r1\",\"imp\":[{\"id\":\"1\",\"tagid\":\"slot9\"}]}", lastRequest.get());
    }

    @Test
    public void httpErrorReachesOnErrorAndShowsServerMessage() throws Exception {
        Object[] result = await(manager.get("/api/fail"));
        assertNotNull(result[1]);
        assertEquals(401, ((HttpException) result[1]).code());
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
    }
}
