/*
 * Provides three fire-and-forget HTTP helpers, each starting a new thread so the caller returns at
 * once. sendPost writes a body and only logs the reply. sendPostWithCallback and sendGet parse the
 * reply as JSON and compare its "code" with the expected code: a match sends the raw text to
 * callback.postSuccess, and a mismatch sends the reply's code and "msg" to postError. Any
 * exception on the way becomes postError(0, message). ResultCallback then runs these results on
 * the Android main thread.
 */
package net.jalvovia;

import net.melsatia.ResultCallback;

import app.common.LogUtil;
import common.ExceptionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequest {

    /**
     * The caller never learns whether this succeeded, because the reply and any failure are only
     * written to the log.
     */
    public static void sendPost(final String url, final String param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrintWriter out = null;
                BufferedReader in = null;
                LogUtil.d("HttpRequest", "url:" + url + ";value=" + param);
                try {
                    URL realUrl = new URL(url);
                    // 打开和URL之间的连接
                    URLConnection conn = realUrl.openConnection();
                    // 设置通用的请求属性
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    // 发送POST请求必须设置如下两行
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // Only the connect phase is bounded, at 2000 ms. Reading the reply uses the
                    // connection's own read-timeout setting.
                    conn.setConnectTimeout(2 * 1000);
                    // 获取URLConnection对象对应的输出流
                    out = new PrintWriter(conn.getOutputStream());
                    // 发送请求参数
                    out.print(param);
                    // flush输出流的缓冲
                    out.flush();
                    // 定义BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;
                    String result = "";
                    // Lines are joined with no separator, so line breaks in the reply are dropped.
                    // This is harmless for JSON but changes multi-line text.
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    LogUtil.e("HttpRequest", "post返回:" + result);
                } catch (Exception e) {
                    LogUtil.e("HttpRequest", "sendPost,post请求异常" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    //关闭流
                    try {
                        // Either stream may still be null if an exception struck before it was
                        // opened, hence the checks before closing.
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        LogUtil.e("HttpRequest", "sendPost,资源释放异常" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * The request works the same way as sendPost, but the reply must be a JSON object whose "code"
     * decides which callback method runs. The callback is invoked from this background thread and
     * relies on postSuccess and postError to move the work onto the main thread.
     */
    public static void sendPostWithCallback(final String url, final String param, final int code, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrintWriter out = null;
                BufferedReader in = null;
                LogUtil.d("HttpRequest", "url:" + url + ";value=" + param);
                try {
                    URL realUrl = new URL(url);
                    // 打开和URL之间的连接
                    URLConnection conn = realUrl.openConnection();
                    // 设置通用的请求属性
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    // 发送POST请求必须设置如下两行
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setConnectTimeout(2 * 1000);
                    // 获取URLConnection对象对应的输出流
                    out = new PrintWriter(conn.getOutputStream());
                    // 发送请求参数
                    out.print(param);
                    // flush输出流的缓冲
                    out.flush();
                    // 定义BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;
                    String result = "";
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    JSONObject jsonObj;
                    // A reply that is not a JSON object throws here and lands in the catch block
                    // as postError(0, ...).
                    jsonObj = new JSONObject(result);
                    // optInt yields 0 when "code" is missing or not numeric. With an expected code
                    // of 200, a reply of {"msg":"x"} therefore reports postError(0, "x"). An error
                    // code of 0 can mean either a transport failure or a reply without a usable
                    // code.
                    if (jsonObj.optInt("code") == code) {
                        callback.postSuccess(result);
                    } else {
                        callback.postError(jsonObj.optInt("code"), jsonObj.optString("msg"));
                    }
                } catch (Exception e) {
                    LogUtil.e("HttpRequest", "sendPost,post请求异常" + e.getMessage());
                    e.printStackTrace();
                    String msg = ExceptionUtil.getErrorMessage(e);
                    // Connection, I/O and JSON failures all surface with code 0 and a message
                    // built from the exception.
                    callback.postError(0, msg);
                } finally {
                    //关闭流
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        LogUtil.e("HttpRequest", "sendPost,资源释放异常" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }

            }
        }).start();
    }

    public static void sendGet(final String url, final String param, final int code, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // param is appended directly with no separator or encoding. The caller must supply
                // the leading "?" and any escaping: a path plus "?a=1" gives path?a=1.
                String doGetUrl = url + param;
                LogUtil.d("HttpRequest", "url:" + doGetUrl);
                // Each call builds its own client, so nothing such as connections or settings is
                // shared between requests.
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(doGetUrl)
                        .build();
                Call call = client.newCall(request);
                try {
                    Response execute = call.execute();
                    // OkHttp does not throw on HTTP error statuses, so a 4xx or 5xx reply is still
                    // parsed here and judged only by its JSON "code" field.
                    String result = execute.body().string();
                    JSONObject jsonObj;
                    jsonObj = new JSONObject(result);
                    if (jsonObj.optInt("code") == code) {
                        callback.postSuccess(result);
                    } else {
                        callback.postError(jsonObj.optInt("code"), jsonObj.optString("msg"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    LogUtil.e("HttpRequest", "sendGet,发送GET请求异常" + e.getMessage());
                    String msg = ExceptionUtil.getErrorMessage(e);
                    callback.postError(0, msg);
                }
            }
        }).start();
    }
}
