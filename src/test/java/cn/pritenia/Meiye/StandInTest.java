package cn.pritenia.Meiye;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import shopstub.ShopServer;

/**
 * Tests against the shop's stand-in server, started on a free port of this machine; the app is
 * pointed at it by the meiye.server setting before the application starts.
 */
public abstract class StandInTest {

    private static ShopServer shop;

    @BeforeClass
    public static void startShop() throws IOException {
        shop = ShopServer.start("127.0.0.1", 0);
        System.setProperty("meiye.server", "http://127.0.0.1:" + shop.getPort());
    }

    @AfterClass
    public static void stopShop() {
        System.clearProperty("meiye.server");
        shop.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("never happened: " + what, condition.getAsBoolean());
    }

    /** What a model reports: "start", "finish", the failure's message or the result. */
    public static class Recorder implements SampleResponseListener1 {
        public final List<Object> events = new ArrayList<Object>();

        @Override
        public void onRequestStart() {
            events.add("start");
        }

        @Override
        public void onRequestSuccess(Object result) {
            events.add(result);
        }

        @Override
        public void onRequestFail(ResponseException e) {
            events.add("fail: " + e.getResultMsg());
        }

        @Override
        public void onRequestFinish() {
            events.add("finish");
        }

        /** Waits for the request to finish and gives what came between start and finish. */
        public Object result() throws InterruptedException {
            idleUntil("the request finished", () -> events.contains("finish"));
            return events.get(events.indexOf("finish") - 1);
        }
    }
}
