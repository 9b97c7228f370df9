/*
 * Sends HTTP GET and POST requests on a background executor and reports each outcome to an
 * optional IServerResponseCallback. init must run first, because without an executor sendRequest
 * only logs and returns. Each request resolves its URL against baseUrl, sets timeouts and identity
 * headers taken from CommonData, and sends parameters either in the query string for GET or as
 * encrypted JSON in the body for POST. Only HTTP 200 with a retCode of 1 counts as success.
 * Callbacks run on the executor's thread, not on the caller's thread.
 */
package com.obsavel.enjoystatisticssdk.network;

import android.text.TextUtils;

import com.bytedance.sdk.open.tiktok.impl.FoA.LtkSIsCkvyrP;
import com.obsavel.enjoystatisticssdk.encrypt.CipherUtil;
import com.obsavel.enjoystatisticssdk.encrypt.CryptoUtil;
import com.obsavel.enjoystatisticssdk.util.JsonUtil;
import com.obsavel.enjoystatisticssdk.util.LogUtil;
import com.obsavel.enjoystatisticssdk.bean.Response;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NetExecutor {
    public static final String DEFAULT_CHARSET = "UTF-8";
    // 默认加密方式
    public static final int CURRENT_ENCRYPTION_MODE = 3;
    // 公钥
    public static final String CURRENT_PUBLIC_KEY = "YOUR_PUBLIC_KEY";

    private static volatile NetExecutor instance;
    private String baseUrl;
    /**
     * Timeouts are in milliseconds and are passed straight to HttpURLConnection: 5 seconds to read
     * and 10 seconds to connect by default.
     */
    private int readTimeOut = 5000;
    private int connectTimeOut = 10000;
    private Executor threadExecutor = null;
    /**
     * Derived once when the singleton is constructed, by passing CURRENT_PUBLIC_KEY through
     * CryptoUtil.encrypt. Its UTF-8 bytes are the key used to encrypt every POST body.
     */
    private String encryptionKey = CryptoUtil.encrypt(CURRENT_PUBLIC_KEY, DEFAULT_CHARSET);

    private NetExecutor() {
    }

    /**
     * Double-checked locking, relying on the volatile field so that other threads see a fully
     * built instance.
     */
    public static NetExecutor getInstance() {
        if (null == instance) {
            synchronized (NetExecutor.class) {
                if (null == instance) {
                    instance = new NetExecutor();
                }
            }
        }

        return instance;
    }

    public void init(){
        // A cached pool starts a new thread when no idle one is free and reuses idle threads, so
        // concurrent requests do not queue behind each other.
        threadExecutor = Executors.newCachedThreadPool();
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getReadTimeOut() {
        return this.readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public int getConnectTimeOut() {
        return this.connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public Executor getThreadExecutor() {
        return threadExecutor;
    }

    /**
     * Lets a caller supply its own executor; setting null makes every later request be dropped at
     * the check in sendRequest.
     */
    public void setThreadExecutor(Executor threadExecutor) {
        this.threadExecutor = threadExecutor;
    }

    public void requestPost(final String url
            , final HashMap<String, String> params
            , final IServerResponseCallback callback) {
        sendRequest(url, "POST", params, callback);
    }

    public void requestGet(final String url
            , final HashMap<String, String> params
            , final IServerResponseCallback callback) {
        sendRequest(url, "GET", params, callback);
    }

    private void sendRequest(final String url
            , final String method
            , final HashMap<String, String> params
            , final IServerResponseCallback callback) {
        // Checked on the calling thread, so a request made before init is dropped with only a
        // debug log, and the callback is never called.
        if (threadExecutor == null) {
            LogUtil.d("please init this sdk before send server request.");
            return;
        }

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            LogUtil.d("server request info not correct, please check it.");
            return;
        }

        threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String finalUrl;
                    if (TextUtils.isEmpty(url)) {
                        throw new InvalidParameterException(LtkSIsCkvyrP.dKSIyoUcWys);
                    }

                    // A url starting with "http" is used as is; otherwise it is joined to baseUrl.
                    // With baseUrl B, "log" becomes "B/log" and "/log" becomes "B/log". Any '/' in
                    // url, not only a leading one, selects plain concatenation.
                    if (url.indexOf("http") == 0) {
                        finalUrl = url;
                    }
                    else{
                        if (url.indexOf('/') < 0)
                            finalUrl = baseUrl + "/" + url;
                        else
                            finalUrl = baseUrl + url;
                    }

                    // Only GET puts parameters in the query string; POST sends them in the body
                    // below.
                    if (method == "GET") {
                        if (params != null) {
                            //循环加入参数
                            Iterator iter = params.entrySet().iterator();
                            while(iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                String key = (String) entry.getKey();
                                String val = (String) entry.getValue();
                                String encodeKey, encodeVal;
                                // Keys and values are form-encoded as UTF-8. A null value makes
                                // URLEncoder throw, which the catch below reports as error 500.
                                // HashMap iteration order is unspecified, so the order of
                                // parameters in the query can vary.
                                encodeKey = URLEncoder.encode(key, DEFAULT_CHARSET);
                                encodeVal = URLEncoder.encode(val, DEFAULT_CHARSET);

                                //如果已经追加过参数，使用 & 连接
                                if (finalUrl.contains("?"))
                                    finalUrl += "&" + encodeKey + "=" + encodeVal;
                                else //首次时拼接? 和key = val
                                    finalUrl += "?" + encodeKey + "=" + encodeVal;
                            }
                        }
                    }
                    URL u = new URL(finalUrl);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setReadTimeout(readTimeOut);
                    conn.setConnectTimeout(connectTimeOut);
                    conn.setRequestMethod(method);
                    conn.setDoInput(true);
                    // 不使用缓存机制
                    conn.setUseCaches(false);
                    // octet-stream matches the POST body, which is ciphertext bytes rather than
                    // JSON text.
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setRequestProperty("User-Agent", CommonData.getInstance().getHttpUserAgent());
                    String udid = CommonData.getInstance().getDeviceUuid();

                    //如果内存中uuid为空，则从参数中拿一串过来
                    if(TextUtils.isEmpty(udid)){
                        if (params != null && params.containsKey("uuId")) {
                            udid = params.get("uuId");
                        }
                    }
                    conn.setRequestProperty("x-uuid", udid);
                    conn.setRequestProperty("x-userid", CommonData.getInstance().getUserId());
                    conn.setRequestProperty("x-openid", CommonData.getInstance().getOpenId());
                    if (LogUtil.isDebug()) {
                        LogUtil.d("request url：" + finalUrl + "  header:" + conn.getRequestProperties().toString());
                    }

                    // Only POST writes a body, and a POST with null params is sent without one.
                    if (method.equals("POST")) {
                        conn.setDoOutput(true);

                        if (params != null) {
                            String paramStr = JsonUtil.toJson(params);
                            // Params are serialized to JSON and encrypted with encryptionKey's
                            // bytes, and the ciphertext length sets Content-Length. The log line
                            // after the write records the plaintext JSON.
                            byte[] crypted = CipherUtil.encrypt(encryptionKey.getBytes(DEFAULT_CHARSET), paramStr.getBytes(DEFAULT_CHARSET));
                            conn.setRequestProperty("Content-Length", String.valueOf(crypted.length));
                            conn.getOutputStream().write(crypted);
                            LogUtil.d("post data：" + paramStr);
                        }
                    }

                    //发送数据，结束之后的返回值为服务返回值getResponseCode，返回值不为200表示失败
                    final int code = conn.getResponseCode();

                    // The 200 body is read line by line and joined without line breaks, then
                    // parsed as a Response. onSuccess is called only for retCode 1; otherwise
                    // onError receives 200 and the raw body, including when parsing yields null.
                    if (code == 200 && callback != null) {
                        BufferedReader bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = bufReader.readLine()) != null) {
                            sb.append(line);
                        }

                        if (LogUtil.isDebug()) {
                            LogUtil.d("server response code：" + code + "  response data:" + sb.toString());
                        }

                        // 这儿多判断一层retCode
                        Response serverResponse = (Response) JsonUtil.fromJson(sb.toString(), Response.class);
                        if (serverResponse != null && serverResponse.getRetCode() == 1)
                            callback.onSuccess(sb.toString());
                        else
                            callback.onError(200, sb.toString());

                        bufReader.close();
                    } else if (callback != null) {
                        LogUtil.e("server response code：" + code + "  error message:" + conn.getResponseMessage());
                        callback.onError(code, conn.getResponseMessage());
                    } else if (LogUtil.isDebug()) {
                        BufferedReader bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = bufReader.readLine()) != null) {
                            sb.append(line);
                        }
                        if (LogUtil.isDebug()) {
                            LogUtil.d("server response code：" + code + "  response data:" + sb.toString());
                        }
                    } else {
                        LogUtil.e("server response code：" + code);
                    }

                    // The finally block repeats the disconnect so the connection is also released
                    // when an exception skips this line.
                    conn.disconnect();
                } catch (Exception e) {
                    // Any failure, including a malformed URL, a timeout or an encoding error, is
                    // reported as code 500 with the exception's message, which can be null.
                    LogUtil.e("server request exception：" + e.getMessage());
                    if (callback != null) {
                        callback.onError(500, e.getMessage());
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
