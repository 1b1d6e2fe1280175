/*
 * Form-posts a parameter map to the API with xUtils and parses the reply text with Gson into the
 * requested class. The result goes to a Handler as a Message carrying the caller's what code, with
 * the bean in obj. Callers add a sign parameter made with md5_encrypt over their parameters and
 * the getServce string. Network errors and parse failures end in a toast, and no message reaches
 * the handler.
 */
package com.example.lqbs.net;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.example.lqbs.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Http {

    private static final String KEY = "YOUR_APP_KEY";

    public static String getKey() {
        return KEY;
    }

    public static String getServce(String name) {
        // For "User.getMessage" this gives "serviceUser.getMessage" followed by KEY. getServce2
        // builds the same text without KEY.
        return "service" + name + KEY;
    }

    public static String getServce2(String name) {
        return "service" + name;
    }

    public static String md5_encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 makes BigInteger read the digest as unsigned, and %032x pads with leading
            // zeros, so the result is always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Checked exceptions from the algorithm or charset lookup are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 以表单提交 map，回复按 clazz 解析后以 what 交给 handler
     */
    public static void post(final Context context, String url, Map<String, Object> map, final Handler handler, final Class<?> clazz, final int what) {
        RequestParams params = new RequestParams(context.getString(R.string.api_url) + url);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Form fields are strings, so each value goes through String.valueOf: numbers become
            // their decimal text and a null becomes "null".
            params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Gson returns null for an empty reply, and the handler then gets a message
                    // whose obj is null.
                    handler.sendMessage(handler.obtainMessage(what, new Gson().fromJson(result, clazz)));
                } catch (JsonParseException e) {
                    // JsonSyntaxException, thrown for malformed text, is a subclass of
                    // JsonParseException and lands here too.
                    Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
