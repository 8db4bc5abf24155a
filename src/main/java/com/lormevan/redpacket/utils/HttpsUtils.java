/*
 * Sends authenticated GET and form-encoded POST requests on a pool of ten worker threads and
 * reports each result back on the main thread. Both request methods queue a task that opens an
 * HttpURLConnection, adds the bearer token and SDK identity headers read from YingSP, reads the
 * whole body into one string and parses it as JSON. callBackforMain then turns the JSON code into
 * onSuccess when it is 0 and onFail otherwise, so callers see the outcome only through
 * RequestCallback, never through a return value. SSLSocketFactoryImp is a separate TLS socket
 * factory for the Apache HTTP client, built on a given trust store; the request methods here do
 * not use it.
 */
package com.lormevan.redpacket.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.log.YLog;
import com.lormevan.base.utils.YingSP;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

public class HttpsUtils {
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread finished
     * the request.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String TAG = "Ying-HttpsRequest";
    /**
     * The work queue has no capacity bound, so while the pool is running, extra requests wait in
     * the queue rather than reaching the rejection handler, which only logs the task and drops it.
     */
    static ThreadPoolExecutor sThreadPoolExecutor = new ThreadPoolExecutor(10, 10, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            Log.w(TAG, "reject runnable " + r);
        }
    });

    /**
     * Runs a GET on the pool and returns at once. Any HTTP status other than 200 ends in a -1
     * failure callback, as an exception does.
     */
    public static synchronized void doHttpsGet(final String serverURL, final RequestCallback requestCallback) {

        YLog.d(TAG, "doHttpsGet serverURL : " + serverURL);

        // The synchronized lock covers only the logging and queueing; the request itself runs
        // later on a pool thread outside the lock, so several requests can be in flight together.
        sThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder jsonString = new StringBuilder();
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;
                String line;
                try {
                    URL url = new URL(serverURL);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    // Connect and read waits are each capped at 8000 ms; a timeout throws and
                    // lands in the catch block below as a -1 "Exception" failure.
                    urlConnection.setConnectTimeout(8000);
                    urlConnection.setReadTimeout(8000);

                    // Token, app id and user id are read when the task runs on the worker thread,
                    // not when doHttpsGet was called.
                    String token = YingSP.getToken();
                    String appId = YingSP.getAppId();
                    String uid = YingSP.getUserId();
                    Log.d(TAG, "doHttpsPost appId :" + appId + "/ uid : " + uid);
                    // 设置头部
                    urlConnection.setRequestProperty("Authorization", "bearer " + token);
                    urlConnection.setRequestProperty("Y-OS", "1");
                    urlConnection.setRequestProperty("Y-SDK-APP", appId);
                    urlConnection.setRequestProperty("Y-SDK-VER", SdkParam.SDK_VERSION);
                    urlConnection.setRequestProperty("Y-SDK-UID", uid);

                    // getResponseCode is what actually sends the request and waits for the status
                    // line; the body is read only after a 200.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = urlConnection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(in));
                        // readLine strips line breaks, so a multi-line body is joined into one
                        // line before JSON parsing.
                        while ((line = reader.readLine()) != null) {
                            jsonString.append(line);
                        }
                        YLog.d(TAG, "doHttpsGet: " + jsonString.toString());
                        JSONObject jsonObject = new JSONObject(jsonString.toString());
                        // code is read with getString and then parsed, so both "0" and a numeric 0
                        // in the JSON work; a missing key or a non-numeric value throws and
                        // becomes onFail(-1, "Exception").
                        int ret = Integer.parseInt(jsonObject.getString("code"));
                        // msg is URL-decoded with the gb2312 charset, so '+' becomes a space and
                        // %XX escapes are read as gb2312 bytes.
                        String msg = urlDecode(jsonObject.getString("msg"), "gb2312");
                        // The raw body text, not the parsed object, is passed on as data, so
                        // onSuccess receives the full JSON including code and msg.
                        callBackforMain(requestCallback, ret, msg, jsonString.toString());
                    } else {
                        callBackforMain(requestCallback, -1, "SERVER_ERROR", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // With ret -1, callBackforMain calls onFail, which takes no data, so the
                    // partial body passed here is not delivered.
                    callBackforMain(requestCallback, -1, "Exception", jsonString.toString());
                } finally {
                    // Closing the reader also closes the connection's input stream; disconnect
                    // then releases the connection.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            callBackforMain(requestCallback, -1, "IOException", jsonString.toString());
                            e.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        });

    }

    /**
     * Returns an empty string when the charset name is not supported; a malformed % escape throws
     * IllegalArgumentException, which is not caught here and reaches the caller's catch block.
     */
    private static String urlDecode(String str, String charset) {
        String res = "";
        try {
            res = URLDecoder.decode(str, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * POSTs the map as a form-encoded body. As with GET, a non-200 status ends in a failure
     * callback. The map must not be null, because map.toString() is logged before the task is
     * queued.
     */
    public static synchronized void doHttpsPost(final String serverURL, final Map<String, String> map,
                                                final RequestCallback requestCallback) {

        Log.d(TAG, "doHttpsPost serverURL : " + serverURL);
        Log.d(TAG, "doHttpsPost map : " + map.toString());

        // Same threading as doHttpsGet; the map is read later on the worker thread, so changing it
        // after this call can change what is sent.
        sThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {

                StringBuilder jsonString = new StringBuilder();
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;
                String line;

                try {
                    URL url = new URL(serverURL);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(8000);
                    urlConnection.setReadTimeout(8000);

                    // setDoOutput has to be set before getOutputStream is called, or that call
                    // throws.
                    urlConnection.setDoOutput(true);     //使用url链接进行输出
                    urlConnection.setDoInput(true);      // 使用URL链接进行输入
                    // 忽略缓存
                    urlConnection.setUseCaches(false);
                    // 设置请求的头

                    urlConnection.setInstanceFollowRedirects(true);

                    // The body built below is a set of key=value pairs joined by '&', which
                    // matches this content type.
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    String token = YingSP.getToken();
                    String appId = YingSP.getAppId();
                    String uid = YingSP.getUserId();

                    Log.d(TAG, "doHttpsPost appId :" + appId + "/ uid : " + uid);
                    // 配置头文件
                    urlConnection.setRequestProperty("Authorization", "bearer " + token);
                    urlConnection.setRequestProperty("Y-OS", "1");
                    urlConnection.setRequestProperty("Y-SDK-APP", appId);
                    urlConnection.setRequestProperty("Y-SDK-VER", SdkParam.SDK_VERSION);
                    urlConnection.setRequestProperty("Y-SDK-UID", uid);

                    // 将请求的正文传送给服务器
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    // Each entry becomes key=value& with only the value UTF-8 percent-encoded,
                    // e.g. {name: "a b"} gives "name=a+b&"; the last pair keeps its trailing '&',
                    // and pairs follow the map's iteration order.
                    StringBuilder contentbody = new StringBuilder();
                    for (String key : map.keySet()) {
                        contentbody.append(key + "=" + URLEncoder.encode(map.get(key), "UTF-8") + "&");
                    }
                    //正式发送数据了
                    dos.writeBytes(contentbody.toString());
                    // writeBytes keeps one byte per char; the values are plain ASCII once
                    // percent-encoded. The stream is flushed and closed before getResponseCode
                    // below sends the request.
                    dos.flush();
                    dos.close();

                    // Handles the response as doHttpsGet does: a 200 body is parsed for code and
                    // msg, and any other status gives onFail(-1, "SERVER_ERROR").
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = urlConnection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(in));
                        while ((line = reader.readLine()) != null) {
                            jsonString.append(line);
                        }

                        YLog.d(TAG, "doHttpsPost: " + jsonString.toString());
                        JSONObject jsonObject = new JSONObject(jsonString.toString());
                        int ret = Integer.parseInt(jsonObject.getString("code"));
                        String msg = urlDecode(jsonObject.getString("msg"), "gb2312");
                        HttpsUtils.callBackforMain(requestCallback, ret, msg, jsonString.toString());
                    } else {
                        callBackforMain(requestCallback, -1, "SERVER_ERROR", null);
                    }
                } catch (Exception e) {
                    // This path passes no body text, unlike doHttpsGet; with ret -1 the data would
                    // not reach the caller anyway.
                    HttpsUtils.callBackforMain(requestCallback, -1, "Exception", null);
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            // A close error here is reported as "SERVER_ERROR", where doHttpsGet
                            // reports "IOException".
                            HttpsUtils.callBackforMain(requestCallback, -1, "SERVER_ERROR", null);
                            e.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Posts to the main thread, where 0 is the only success value: a server code of 0 calls
     * onSuccess(msg, body), while code 3 calls onFail(3, msg) and drops the data. requestCallback
     * is dereferenced there, so it must not be null.
     */
    private static void callBackforMain(final HttpsUtils.RequestCallback requestCallback, final int ret, final String msg, final String data) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ret == 0) {
                    requestCallback.onSuccess(msg, data);
                } else {
                    requestCallback.onFail(ret, msg);
                }
            }
        });
    }


    /**
     * Both methods are called on the main thread; data in onSuccess is the raw response body as a
     * String.
     */
    public interface RequestCallback {
        void onSuccess(String msg, Object data);

        void onFail(int errorCode, String errorDesc);
    }


    /**
     * Extends the Apache HTTP client's SSLSocketFactory but builds its sockets from its own TLS
     * SSLContext, which the constructor initialises.
     */
    public static class SSLSocketFactoryImp extends SSLSocketFactory {
        /**
         * Created in the field initializer, which runs after the super call and before the
         * constructor body; getInstance can throw NoSuchAlgorithmException, which the constructor
         * declares.
         */
        final SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryImp(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Validate server certificates against the given trust store (system default when null)
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);

            // No key managers are given, so no client certificate is offered; the null random
            // source makes the context use its default one.
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layered sockets, such as those tunnelled through a proxy, must go through the same
            // context, or they would not use this trust setup; their host is checked as the base
            // class checks it.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same context, so direct connections use the
            // same trust managers as layered ones.
            return sslContext.getSocketFactory().createSocket();
        }

    }
}
