/*
 * Registers Bridge's static methods with HFNativeFunManager and calls them as a page would, with a
 * JSON string naming the method and its arguments. Results come back as HFHybridEvent posts on the
 * default EventBus. This test subscribes to that bus and records the events in order.
 */
package com.pingan.anydoor.library.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HFNativeFunManagerTest {
    private final List<HFHybridEvent> events = new ArrayList<>();

    /**
     * Each method takes the HFJsCallbackParam first, then the page's arguments, and reports by
     * posting event 1001 with its result text.
     */
    public static class Bridge {
        public static boolean goBackOrForward(HFJsCallbackParam param, int index) {
            EventBus.getDefault().post(new HFHybridEvent(param, 1001, "({\"index\":" + index + "})"));
            return true;
        }

        public static void setShareData(HFJsCallbackParam param, String json) {
            EventBus.getDefault().post(new HFHybridEvent(param, 1001, "('" + json + "')"));
        }
    }

    /**
     * EventBus 2 finds subscribers by the method name onEvent and runs them on the posting thread.
     * Because of that, events is filled before callNativeFun returns.
     */
    public void onEvent(HFHybridEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // The default bus outlives this test, and unregistering keeps this instance from getting
        // later tests' events.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pageCallRunsTheRegisteredMethodAndItsResultIsPosted() {
        EventBus.getDefault().register(this);
        HFNativeFunManager.initNativeFun(Bridge.class);
        WebView webView = new WebView(RuntimeEnvironment.getApplication());

        // The first two args are the success and fail callback names. The types mark them as
        // functions and -1 as a number, and the method's boolean return comes back as the string
        // "true".
        assertEquals("true", HFNativeFunManager.callNativeFun(webView,
                "{\"method\":\"goBackOrForward\",\"types\":[\"function\",\"function\",\"number\"],\"args\":[\"ok\",\"err\",-1]}"));
        // Without types, the object argument reaches the String parameter as its JSON text.
        HFNativeFunManager.callNativeFun(webView,
                "{\"method\":\"setShareData\",\"args\":[\"ok\",\"err\",{\"title\":\"t\"}]}");
        // With the method's argument missing, the call returns null. Only event 1002, carrying the
        // fail callback "err", is posted, which makes three events in all.
        assertNull(HFNativeFunManager.callNativeFun(webView, "{\"method\":\"setShareData\",\"args\":[\"ok\",\"err\"]}"));

        assertEquals(3, events.size());
        // The page's webview is identified by its hashCode as a string.
        assertEquals(String.valueOf(webView.hashCode()), events.get(0).getParam().getmWebview());
        assertEquals("({\"index\":-1})", events.get(0).getResult());
        assertEquals("('{\"title\":\"t\"}')", events.get(1).getResult());
        assertEquals(1002, events.get(2).getEventId());
        assertEquals("err", events.get(2).getParam().getFailCallback());
    }
}
