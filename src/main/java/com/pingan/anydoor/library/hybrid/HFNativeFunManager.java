/*
 * Keeps a process-wide table of bridge methods keyed by name and arity, and dispatches page
 * messages to them by reflection. initNativeFun must run before messages arrive, since
 * callNativeFun only looks in the table. Dispatch converts each JSON argument to int or text and
 * invokes the static method. Any lookup, conversion or invocation failure becomes a failure event
 * through fail.
 */
package com.pingan.anydoor.library.hybrid;

import android.webkit.WebView;

import com.pingan.anydoor.library.hflog.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

/**
 * The JS bridge's registry. initNativeFun registers a class's public static methods whose first
 * parameter is HFJsCallbackParam, by method name and parameter count. A page calls
 * prompt(JSON.stringify({method, types, args: [successCallback, failCallback, p1, ...]})); the
 * container hands that text to callNativeFun, which calls the method with the callback
 * parameter and p1... (objects and arrays as JSON text, numbers as int where the method takes
 * int). The methods post their results as HFHybridEvent on the EventBus; a call that cannot be
 * made posts a 1002 event.
 */
public class HFNativeFunManager {
    private static final String TAG = "HFNativeFunManager";
    /**
     * The key is the name, a slash and the parameter count including HFJsCallbackParam, e.g.
     * share/3 for share(HFJsCallbackParam, String, String); a later method with the same key
     * replaces the earlier one.
     */
    private static final Map<String, Method> FUNCTIONS = new ConcurrentHashMap<>();

    public static void initNativeFun(Class<?> cls) {
        for (Method method : cls.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Only public static methods whose first parameter is HFJsCallbackParam qualify; all
            // others are skipped without notice.
            if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())
                    && types.length > 0 && types[0] == HFJsCallbackParam.class) {
                FUNCTIONS.put(method.getName() + "/" + types.length, method);
            }
        }
    }

    /**
     * Runs a page's bridge call. Returns the method's return value as text ("" for none), or
     * null when the message is not a bridge call or the call failed.
     */
    public static String callNativeFun(WebView webView, String message) {
        JSONObject call;
        JSONArray args;
        try {
            call = new JSONObject(message);
            args = call.getJSONArray("args");
        } catch (Exception e) {
            // Text that is not JSON or lacks an args array is not a bridge call: null is returned
            // and no event is posted.
            return null;
        }
        String name = call.optString("method");
        HFJsCallbackParam param = new HFJsCallbackParam(String.valueOf(webView.hashCode()),
                args.optString(0, null), args.optString(1, null));
        // The first two args are callback names, e.g. an args array of length 4 gives count 2 and
        // the lookup key name/3; fewer than two args give count 0.
        int count = Math.max(args.length() - 2, 0);
        Method method = FUNCTIONS.get(name + "/" + (count + 1));
        if (method == null) {
            return fail(param, "no native function " + name + " with " + count + " arguments");
        }
        try {
            Object[] values = new Object[count + 1];
            values[0] = param;
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < count; i++) {
                Object arg = args.get(i + 2);
                // JSON numbers are cut down by intValue, e.g. 2.7 becomes 2; text must parse as an
                // integer, or the NumberFormatException lands in the generic catch.
                if (types[i + 1] == int.class || types[i + 1] == Integer.class) {
                    values[i + 1] = arg instanceof Number ? ((Number) arg).intValue() : Integer.parseInt(String.valueOf(arg));
                } else {
                    // Every other parameter receives text, with objects and arrays as their JSON
                    // text and JSON null as Java null; a parameter of another type makes invoke
                    // throw.
                    values[i + 1] = arg == JSONObject.NULL ? null : String.valueOf(arg);
                }
            }
            // The target is null because every registered method is static.
            Object result = method.invoke(null, values);
            return result == null ? "" : String.valueOf(result);
        } catch (InvocationTargetException e) {
            // The method's own exception is unwrapped, so the logged and reported error is its
            // cause.
            Logger.e(TAG, e.getCause());
            return fail(param, String.valueOf(e.getCause()));
        } catch (Exception e) {
            Logger.e(TAG, e);
            return fail(param, String.valueOf(e));
        }
    }

    private static String fail(HFJsCallbackParam param, String error) {
        Logger.e(TAG, error);
        // quote escapes the message into a JSON string literal, so the result is wrapped as
        // ({"error":"..."}).
        String json = JSONObject.quote(error);
        EventBus.getDefault().post(new HFHybridEvent(param, HFHybridEvent.FAILURE, "({\"error\":" + json + "})"));
        return null;
    }
}
