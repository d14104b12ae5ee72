// Stand-in for DSBridge 3.x's wendu.dsbridge.DWebView (not served by a registry), over the platform WebView, speaking
// the protocol of the page-side dsbridge.js:
// - page to app: dsBridge.call("ns.method", arg) reaches window._dsbridge.call(name, '{"data":arg}'); the object
//   added with addJavascriptObject(obj, "ns") (namespace null = "") runs its @JavascriptInterface method(Object) and
//   the page gets '{"code":0,"data":result}' ('{"code":-1}' when there is no such method);
// - app to page: callHandler(name, args, handler) runs window._handleMessageFromNative({method, callbackId, data}),
//   held back until the page's dsbridge.js says "_dsb.dsinit" after a loadUrl; the page answers through
//   "_dsb.returnValue" ({id, data, complete}) and the handler gets the data on the main thread;
// - "_dsb.closePage" asks the JavascriptCloseWindowListener, then closes the page's activity unless it said no.
package wendu.dsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "dsBridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> pendingCalls;
    private int callID = 0;
    private JavascriptCloseWindowListener javascriptCloseWindowListener;

    public interface JavascriptCloseWindowListener {
        /** @return false to keep the page open */
        boolean onClose();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(new BridgeInterface(), "_dsbridge");
        // Unlike DSBridge 3.x, whose built-in "_dsb" namespace also offers hasNativeMethod, this
        // stub answers only dsinit, returnValue and closePage there. A page that calls
        // "_dsb.hasNativeMethod" therefore gets the '{"code":-1}' of a missing method.
        javaScriptNamespaceInterfaces.put("_dsb", new InnerApi());
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public <T> void callHandler(final String method, Object[] args, OnReturnValue<T> handler) {
        final JSONObject info = new JSONObject();
        synchronized (this) {
            int id = ++callID;
            if (handler != null) {
                handlerMap.put(id, handler);
            }
            try {
                info.put("method", method);
                info.put("callbackId", id);
                info.put("data", new JSONArray(Arrays.asList(args == null ? new Object[0] : args)).toString());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            if (pendingCalls != null) {
                pendingCalls.add(info.toString());
                return;
            }
        }
        dispatchJavascriptCall(info.toString());
    }

    public void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener) {
        javascriptCloseWindowListener = listener;
    }

    @Override
    public void loadUrl(final String url) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (url != null && !url.startsWith("javascript:")) {
                    // a new page: calls wait for its dsbridge.js
                    synchronized (DWebView.this) {
                        pendingCalls = new ArrayList<>();
                    }
                }
                DWebView.super.loadUrl(url);
            }
        });
    }

    @Override
    public void reload() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (DWebView.this) {
                    pendingCalls = new ArrayList<>();
                }
                DWebView.super.reload();
            }
        });
    }

    private void dispatchJavascriptCall(final String info) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("window._handleMessageFromNative(" + info + ")", null);
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Entry point of the page's dsbridge.js, window._dsbridge. */
    private class BridgeInterface {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                String name = methodName.trim();
                int dot = name.lastIndexOf('.');
                String namespace = dot < 0 ? "" : name.substring(0, dot);
                name = name.substring(dot + 1);
                Object target = javaScriptNamespaceInterfaces.get(namespace);
                if (target == null) {
                    Log.e(TAG, "no JavaScript object for namespace \"" + namespace + "\" (" + methodName + ")");
                    return ret.toString();
                }
                Method method;
                try {
                    // Only the synchronous form name(Object) is looked up here. DSBridge 3.x also
                    // finds the asynchronous form name(Object, CompletionHandler), but in this
                    // stub such a method gives the page '{"code":-1}', as if it did not exist.
                    method = target.getClass().getMethod(name, Object.class);
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, "no method " + methodName + "(Object)");
                    return ret.toString();
                }
                if (method.getAnnotation(JavascriptInterface.class) == null) {
                    Log.e(TAG, methodName + " is not annotated with @JavascriptInterface");
                    return ret.toString();
                }
                Object arg = null;
                if (argStr != null && !argStr.isEmpty()) {
                    arg = new JSONObject(argStr).opt("data");
                    if (arg == JSONObject.NULL) {
                        arg = null;
                    }
                }
                method.setAccessible(true);
                Object data = method.invoke(target, arg);
                ret.put("code", 0);
                ret.put("data", data);
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName + " failed", e);
            }
            return ret.toString();
        }
    }

    /** The "_dsb" namespace that dsbridge.js itself calls. */
    private class InnerApi {
        @JavascriptInterface
        public Object dsinit(Object arg) {
            final List<String> calls;
            synchronized (DWebView.this) {
                calls = pendingCalls;
                pendingCalls = null;
            }
            if (calls != null) {
                for (String info : calls) {
                    dispatchJavascriptCall(info);
                }
            }
            return null;
        }

        @JavascriptInterface
        public Object returnValue(Object arg) throws JSONException {
            JSONObject result = (JSONObject) arg;
            final int id = result.getInt("id");
            final boolean complete = result.optBoolean("complete", true);
            final Object value = result.isNull("data") ? null : result.get("data");
            runOnMainThread(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    OnReturnValue handler;
                    synchronized (DWebView.this) {
                        handler = complete ? handlerMap.remove(id) : handlerMap.get(id);
                    }
                    if (handler != null) {
                        handler.onValue(value);
                    }
                }
            });
            return null;
        }

        @JavascriptInterface
        public Object closePage(Object arg) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (javascriptCloseWindowListener == null || javascriptCloseWindowListener.onClose()) {
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).onBackPressed();
                        }
                    }
                }
            });
            return null;
        }
    }
}
