/*
 * Returns the SDK's singletons to first-launch state by writing their private fields through
 * reflection. It also serves the SDK's HTTP routes from a local server whose address replaces the
 * anydoor.server property. Tests call reset before their own setup. startServer and stopServer
 * come in pairs, and stopServer puts the saved property value back.
 */
package com.pingan.anydoor.sdk;

import com.pingan.anydoor.hybird.utils.ADWebCacheManager;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginUpdateManager;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import standin.AnydoorSdkRoutes;

/**
 * Tests share one JVM, and the SDK keeps its state in singletons: this puts the plugin cache, the
 * database handle, the plugin-list throttle, the pending plugin, the web cache, the SDK's context and
 * the event bus's main-thread delivery back as a new process has them.
 */
public final class FreshSdk {

    /** anydoor.server as the run set it, while a test points it at its own server. */
    private static String endpoint;

    private FreshSdk() {
    }

    /** The SDK's stand-in routes on a port of their own (no other run on this machine answers them), anydoor.server pointed there. */
    public static HttpServer startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below. Backlog 0 takes the
        // system default, and binding to loopback keeps the server off the network.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Handlers are installed before start, so the first request the SDK sends already finds
        // them.
        AnydoorSdkRoutes.install(server);
        server.start();
        // Only one value is saved. Each startServer must be matched by stopServer before the next
        // one, or the first server's address would be saved as the run's endpoint.
        endpoint = System.getProperty("anydoor.server");
        System.setProperty("anydoor.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Stops the server and points anydoor.server back where the run set it, for the tests after. */
    public static void stopServer(HttpServer server) {
        // A delay of 0 stops at once, without waiting for exchanges in progress.
        server.stop(0);
        if (endpoint == null) {
            System.clearProperty("anydoor.server");
        } else {
            System.setProperty("anydoor.server", endpoint);
        }
    }

    /**
     * Each call names the class that declares the field, because getDeclaredField does not search
     * superclasses. A renamed field makes reset throw NoSuchFieldException instead of being
     * skipped. The DBManager field is static, hence the null target.
     */
    public static void reset() throws Exception {
        set(DBManager.class, null, "instance", null);
        // The class is looked up by name and its getInstance is made accessible, so the call works
        // even when the class is not public.
        Class<?> cacheClass = Class.forName("com.pingan.anydoor.sdk.module.plugin.ADPluginCacheManager");
        java.lang.reflect.Method getInstance = cacheClass.getMethod("getInstance");
        getInstance.setAccessible(true);
        // The plugin lists are emptied in place below, not replaced, which keeps the list objects
        // the cache already holds.
        Object cache = getInstance.invoke(null);
        set(cacheClass, cache, "mAllPluginList", null);
        set(cacheClass, cache, "memoryCacheSource", 4);
        ((List<?>) get(cacheClass, cache, "personalPluginList")).clear();
        ((List<?>) get(cacheClass, cache, "standandPluginList")).clear();
        set(ADPluginUpdateManager.class, ADPluginUpdateManager.getInstance(), "mLastReqTime", 0L);
        set(ADPluginUpdateManager.class, ADPluginUpdateManager.getInstance(), "isRequest", false);
        set(ADOpenPluginManager.class, ADOpenPluginManager.getInstance(), "mRecordePlugin", null);
        // The web cache is released before its field is nulled, so the live object frees what it
        // holds first.
        ADWebCacheManager.getInstance().release();
        set(ADWebCacheManager.class, ADWebCacheManager.getInstance(), "mCache", null);
        // With the context nulled, each test has to set its own application again.
        PAAnydoorInternal.getInstance().setContext(null);
        // EventBus 2's main-thread poster stays active when the message it sent went with an earlier
        // test's main looper queue, and then no event reaches a main-thread subscriber again.
        Object poster = get(EventBus.class, EventBus.getDefault(), "mainThreadPoster");
        set(poster.getClass(), poster, "handlerActive", false);
    }

    /**
     * Returns the named field made accessible, so private fields can be read and written.
     */
    private static Field field(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(Class<?> cls, Object target, String name) throws Exception {
        return field(cls, name).get(target);
    }

    private static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        field(cls, name).set(target, value);
    }
}
