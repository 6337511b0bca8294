/*
 * Drives HttpClient.get against a local HTTP server. Each SampleHttpResponseListener callback is
 * recorded into events, and the tests check the order start, outcome, finish. The server answers
 * 200 with the query echoed as a JSON array for the exact path /rest/ok, and 404 with a JSON error
 * for any other path. A port with nothing listening gives a connection failure. Callbacks are
 * awaited by idling the main looper, so awaitFinish must follow each get before events is read.
 */
package cn.pritenia.Meiye.model.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.presenter.AgentApplication;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer server;
    private String base;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start. A
        // backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the exact path counts as found. The query is copied into the body, so offset=10
            // comes back as [{"q":"offset=10"}] and shows what the client sent.
            boolean found = exchange.getRequestURI().getPath().equals("/rest/ok");
            byte[] body = (found ? "[{\"q\":\"" + exchange.getRequestURI().getQuery() + "\"}]" : "{\"error\":\"none here\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not the string length.
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once so that each test's server is gone before the next test starts its own.
        server.stop(0);
    }

    @Test
    public void successGoesStartThenBodyThenFinish() throws Exception {
        get(base + "/rest/ok/", "offset", 10);
        // The URL ends in a slash, but the handler compares the path to /rest/ok exactly. The
        // success asserted here therefore expects the request path to arrive without the trailing
        // slash.
        awaitFinish();
        assertEquals("[start, success:[{\"q\":\"offset=10\"}], finish]", events.toString());
    }

    @Test
    public void clientErrorReachesBusinessExceptionWithTheBody() throws Exception {
        get(base + "/rest/missing", "a", 1);
        awaitFinish();
        // A 404 reaches onBusinessException with the server's response body as its result message.
        assertEquals("[start, business:{\"error\":\"none here\"}, finish]", events.toString());
    }

    @Test
    public void refusedConnectionReachesHttpExceptionWithTheGenericMessage() throws Exception {
        int port;
        // Binding a socket on port 0 and closing it again yields a port with nothing listening, so
        // the request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        get("http://127.0.0.1:" + port + "/rest/ok", "a", 1);
        awaitFinish();
        String message = AgentApplication.getInstance().getString(R.string.request_error_text);
        // A connection failure carries the generic request_error_text string, not the exception's
        // own text.
        assertEquals("[start, http:" + message + ", finish]", events.toString());
    }

    private void get(String url, String key, Object value) {
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam(key, value);
        HttpClient.get(url, inputBean, listener());
    }

    private void awaitFinish() throws InterruptedException {
        // Polls for up to ten seconds. Each round runs the queued main-looper tasks so that
        // callbacks posted there can fire.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If finish never arrived, the assertion fails and shows the events gathered so far.
        assertTrue("the request never finished: " + events, events.contains("finish"));
    }

    private SampleHttpResponseListener listener() {
        return new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(String content) {
                events.add("success:" + content);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                events.add("http:" + e.getResultMsg());
            }

            @Override
            public void onBusinessException(BusinessException e) {
                events.add("business:" + e.getResultMsg());
            }

            @Override
            public void onOtherException(Throwable t) {
                // Records the throwable's toString, so an unexpected exception shows up in the
                // failed assertion.
                events.add("other:" + t);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }
}
