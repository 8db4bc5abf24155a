/*
 * Sends HTTP GET and POST requests on a shared fixed pool of worker threads and turns each JSON
 * reply into a success or failure callback posted to the main thread. Each public request method
 * only queues a task. The task opens the connection, sets headers, writes the body, reads the
 * whole reply into one string, parses a numeric result code and a URL-decoded message, then hands
 * them to callBackforMain, where code 0 selects onSuccess. The methods differ in header set, body
 * format, timeouts and the reply field holding the code. A nested TLS socket factory builds
 * sockets from a trust-store-backed context and checks host names.
 */
package com.lormevan.base.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.log.YLog;
import com.lormevan.base.utils.SPUtils;
import com.lormevan.base.utils.YingSP;
import com.lormevan.base.utils.YingV4SP;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method below runs its network work on the shared pool and reports back through
 * callBackforMain, so callbacks always arrive on the main thread. Any HTTP status other than 200
 * ends in a CODE_FAIL callback.
 */
public class HttpsRequest {
    public static String TAG = "Ying-HttpsRequest";
    /**
     * Code given to onFail for local failures: a non-200 status, an exception, or a failed close.
     * A server that itself answers -1 looks the same to the callback.
     */
    public final static int CODE_FAIL = -1;
    /**
     * Bound to the main looper when the class is initialized; every callback is posted through it,
     * so callbacks run on the main thread in posting order.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ten core and ten maximum threads with an unbounded queue: at most ten requests run at once
     * and the rest wait in FIFO order. Core equals maximum and core threads are not set to time
     * out, so the 30-second keep-alive has no effect.
     */
    static ThreadPoolExecutor sThreadPoolExecutor = new ThreadPoolExecutor(10, 10, 30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                    // With an unbounded queue the executor rejects a task only after it has been
                    // shut down; such a task is logged and dropped, and its callback never runs.
                    Log.w(TAG, "reject runnable " + runnable);
                }
            }
    );

    /**
     * Only queues the task and returns; synchronized holds the class lock just for logging and
     * enqueuing, not for the network call. The URL is used as given, so any query parameters must
     * already be encoded in serverURL.
     */
    public static synchronized void doHttpsGet(final String serverURL,
                                               final RequestCallback requestCallback) {
        YLog.d(TAG, "doHttpsGet serverURL : " + serverURL);

        // Whether the request succeeds, gets another status or throws an Exception, run posts a
        // callback before it ends.
        sThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                BufferedReader bufferedReader = null;
                // Declared outside the try so the catch block can still pass on whatever part of
                // the body was read.
                StringBuilder builder = new StringBuilder();
                try {
                    URL url = new URL(serverURL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // GET uses 8-second connect and read timeouts; the POST variants use 30
                    // seconds. A timeout throws and ends in the Exception callback.
                    conn.setConnectTimeout(8 * 1000);
                    conn.setReadTimeout(8 * 1000);
                    // Token, app ID and user ID are read from stored settings when the task runs,
                    // not when it is queued.
                    String token = YingSP.getToken();
                    String appId = YingSP.getAppId();
                    String uid = YingSP.getUserId();
                    Log.d(TAG, "doHttpsPost appId :" + appId + "/ uid : " + uid);
                    // All headers must be set before getResponseCode, which sends the request;
                    // setting one afterwards throws IllegalStateException.
                    conn.setRequestProperty("Authorization", "bearer " + token);
                    conn.setRequestProperty("Y-OS", "1");
                    conn.setRequestProperty("Y-SDK-APP", appId);
                    conn.setRequestProperty("Y-SDK-VER", SdkParam.SDK_VERSION);
                    conn.setRequestProperty("Y-SDK-UID", uid);
                    conn.setRequestProperty("Y-GAME-VER", getGameVer());
                    // The body is read and parsed only for a 200 response; any other status fails.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(is));
                        String line = null;
                        // Lines are joined without their line breaks, so data is the body minus
                        // newline characters; this does not affect JSON parsing.
                        while ((line = bufferedReader.readLine()) != null) {
                            builder.append(line);
                        }
                        YLog.d(TAG, "doHttpsGet: " + builder.toString());
                        // A body that is not a JSON object throws JSONException and gives the
                        // Exception callback.
                        JSONObject jsonObject = new JSONObject(builder.toString());
                        // getString coerces numbers, so {"ret":0} and {"ret":"0"} both give 0. A
                        // missing key or non-numeric text such as "ok" throws and becomes the
                        // Exception callback.
                        int ret = Integer.parseInt(jsonObject.getString("ret"));
                        String msg = jsonObject.getString("msg");
                        // The message is decoded as percent-encoded GB2312 text; an unsupported
                        // charset gives an empty message.
                        msg = urlDecode(msg, "gb2312");
                        // On success data is the whole reply body, not just one field of it.
                        callBackforMain(requestCallback, ret, msg, builder.toString());
                    } else {
                        callBackforMain(requestCallback, CODE_FAIL, "SERVER_ERROR", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the POST methods, GET passes the partial body here, but onFail never
                    // receives it because callBackforMain forwards only the code and message for a
                    // non-zero code.
                    callBackforMain(requestCallback, CODE_FAIL, "Exception", builder.toString());
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            // A callback was already posted from the try or catch block, so a
                            // close failure posts a second one.
                            callBackforMain(requestCallback, CODE_FAIL, "IOException", builder.toString());
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        // disconnect runs on every path, including after an exception before any
                        // body was read.
                        conn.disconnect();
                    }
                }
            }
        });


    }

    /**
     * Returns the empty string rather than null when the charset is unsupported. A malformed
     * percent escape throws IllegalArgumentException, which is not caught here and reaches the
     * caller's catch block. Example: "a%20b" decodes to "a b", and "+" becomes a space.
     */
    private static String urlDecode(String str, String charset) {
        String s = "";
        try {
            s = URLDecoder.decode(str, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Any exception from the settings store yields "", so the Y-GAME-VER header is always set,
     * possibly to an empty value.
     */
    private static String getGameVer() {
        String ver = "";
        try {
            ver = SPUtils.getInstance().getString("game_version");
        } catch (Exception ignored) {
        }
        return ver;
    }

    /**
     * Also only queues; the map is iterated later on a worker thread and is not copied here, so
     * the caller must not change it until the task has run.
     */
    public static synchronized void doHttpsPost(final String serverURL, final Map<String, String> map,
                                                final RequestCallback requestCallback) {
        Log.d(TAG, "doHttpsPost serverURL : " + serverURL);
        // Only the keys are logged: the values carry passwords, codes and ID data. A null map
        // throws here, on the caller's thread, before anything is queued.
        Log.d(TAG, "doHttpsPost map : " + map.keySet());

        sThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                BufferedReader bufferedReader = null;
                StringBuilder builder = new StringBuilder();
                try {
                    URL url = new URL(serverURL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    // setDoOutput must be set before getOutputStream is called, or opening the
                    // stream fails.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    String token = YingSP.getToken();
                    String appId = YingSP.getAppId();
                    String uid = YingSP.getUserId();
                    Log.d(TAG, "doHttpsPost appId :" + appId + "/ uid : " + uid);
                    conn.setRequestProperty("Authorization", "bearer " + token);
                    conn.setRequestProperty("Y-OS", "1");
                    conn.setRequestProperty("Y-SDK-APP", appId);
                    conn.setRequestProperty("Y-SDK-VER", SdkParam.SDK_VERSION);
                    conn.setRequestProperty("Y-SDK-UID", uid);
                    conn.setRequestProperty("Y-GAME-VER", getGameVer());
                    // The User-agent header is replaced only when a value was stored under
                    // "useragent"; otherwise the connection's default stays.
                    String userAgent = SPUtils.getInstance().getString("useragent", null);
                    if (userAgent != null) {
                        conn.setRequestProperty("User-agent", userAgent);
                    }
                    //Encode the parameters into string
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    StringBuilder reqParams = new StringBuilder();
                    // Keys are written as they are and only values are URL-encoded as UTF-8; a
                    // null value becomes an empty one. Example: {a="1 2", b=null} gives
                    // "a=1+2&b=&" before trimming, in the map's iteration order.
                    for (String key : map.keySet()) {
                        String value = map.get(key);
                        if (value == null) {
                            value = "";
                        }
                        reqParams.append(key + "=" + URLEncoder.encode(value, "UTF-8") + "&");

                    }
                    // Drops the trailing separator, so the example becomes "a=1+2&b="; an empty
                    // map leaves an empty body and skips this step.
                    if (reqParams.length() > 0) {
                        reqParams.deleteCharAt(reqParams.lastIndexOf("&"));
                    }
                    YLog.d(TAG, "doHttpsPost: " + map.keySet());
                    // writeBytes sends one byte per char, the low eight bits, which keeps
                    // percent-encoded values intact.
                    dos.writeBytes(reqParams.toString());
                    dos.flush();
                    // Closing the stream ends the body; getResponseCode below then completes the
                    // exchange and waits for the reply.
                    dos.close();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(is));
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            builder.append(line);
                        }
                        // The answer may echo the real name and ID number, so only its size is logged.
                        YLog.d(TAG, "doHttpsPost: " + builder.length() + " chars");
                        // Parsing starts only after the whole body is read; a body that is not a
                        // JSON object throws and gives the Exception callback.
                        JSONObject jsonObject = new JSONObject(builder.toString());
                        int ret = Integer.parseInt(jsonObject.getString("ret"));
                        String msg = jsonObject.getString("msg");
                        msg = urlDecode(msg, "gb2312");
                        callBackforMain(requestCallback, ret, msg, builder.toString());
                    } else {
                        callBackforMain(requestCallback, CODE_FAIL, "SERVER_ERROR", null);
                    }
                } catch (Exception e) {
                    // Unlike GET, data is null here; the cause appears only in the printed stack
                    // trace.
                    callBackforMain(requestCallback, CODE_FAIL, "Exception", null);
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            callBackforMain(requestCallback, CODE_FAIL, "SERVER_ERROR", null);
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });

    }

    /**
     * Called from whichever worker thread finished the request and defers the decision to the main
     * thread. Code 0 hands msg and data to onSuccess; any other code, from the server or
     * CODE_FAIL, goes to onFail and data is dropped. requestCallback is called without a null
     * check.
     */
    private static void callBackforMain(final RequestCallback requestCallback, final int ret, final String msg, final String data) {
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
     * Sends the JSON string as it is. The reply code is read from "code" rather than "ret".
     */
    public static synchronized void doHttpsPostNew(final String serverURL, final String json,
                                                   final RequestCallback requestCallback) {
        Log.d(TAG, "doHttpsPost serverURL : " + serverURL);
        Log.d(TAG, "doHttpsPost json : " + json);

        sThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                BufferedReader bufferedReader = null;
                StringBuilder builder = new StringBuilder();
                try {
                    URL url = new URL(serverURL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Content-Type",
                            "application/json");
                    // Identity comes from YingV4SP instead of YingSP, the token uses the "Bearer"
                    // prefix and the header names differ from doHttpsPost; no game version or user
                    // agent is sent.
                    String uid = YingV4SP.getOpenId();
                    Log.d(TAG, "doHttpsPostNew  uid : " +uid);
                    String token = YingV4SP.getToken();
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                    conn.setRequestProperty("Y-Device-Type", "1");
                    conn.setRequestProperty("Y-Sdk-Version", SdkParam.V4_SDK_VERSION);
                    conn.setRequestProperty("Y-Sdk-Uid", uid);

                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    // getBytes uses the platform default charset, which is UTF-8 on Android; the
                    // Content-Type header names no charset.
                    dos.write(json.getBytes());
                    dos.flush();
                    dos.close();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(is));
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            builder.append(line);
                        }
                        YLog.d(TAG, "doHttpsPost: " + builder.toString());
                        JSONObject jsonObject = new JSONObject(builder.toString());
                        // A reply carrying only "ret" and no "code" throws here and ends in the
                        // Exception callback.
                        int ret = Integer.parseInt(jsonObject.getString("code"));
                        String msg = jsonObject.getString("msg");
                        msg = urlDecode(msg, "gb2312");
                        Log.d(TAG, "msg: "+msg);
                        callBackforMain(requestCallback, ret, msg, builder.toString());
                    } else {
                        callBackforMain(requestCallback, CODE_FAIL, "SERVER_ERROR", null);
                    }
                } catch (Exception e) {
                    callBackforMain(requestCallback, CODE_FAIL, "Exception", null);
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            callBackforMain(requestCallback, CODE_FAIL, "SERVER_ERROR", null);
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });

    }

    /**
     * The JSON is parsed on the caller's thread first; if that fails the JSONException is only
     * printed, nothing is queued and no callback is ever made.
     */
    public static synchronized void doHttpsPostFeedBack(final String serverURL, final String json,
                                               final RequestCallback requestCallback) {
        Log.d(TAG, "doHttpsPost serverURL : " + serverURL);
        Log.d(TAG, "doHttpsPost json : " + json);
        try {
            final JSONObject jsonObject = new JSONObject(json);

            sThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    BufferedReader bufferedReader = null;
                    StringBuilder builder = new StringBuilder();
                    try {
                        URL url = new URL(serverURL);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(30 * 1000);
                        conn.setReadTimeout(30 * 1000);
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        conn.setInstanceFollowRedirects(true);
                        conn.setRequestProperty("Content-Type",
                                "application/json");
                        String uid = YingV4SP.getOpenId();
                        Log.d(TAG, "doHttpsPostNew  uid : " +uid);
                        String token = YingV4SP.getToken();
                        conn.setRequestProperty("Authorization", "Bearer " + token);
                        conn.setRequestProperty("Y-Device-Type", "1");
                        conn.setRequestProperty("Y-Sdk-Version", SdkParam.V4_SDK_VERSION);

                        // Each field below is copied into a request header of the same name and
                        // must be present; a missing one throws JSONException inside the task and
                        // gives the Exception callback before any body is sent. getString turns
                        // numbers into text.
                        conn.setRequestProperty("app_id", jsonObject.getString("app_id"));
                        conn.setRequestProperty("channel_id", jsonObject.getString("channel_id"));
                        conn.setRequestProperty("open_id", jsonObject.getString("open_id"));
                        conn.setRequestProperty("zone_id", jsonObject.getString("zone_id"));
                        conn.setRequestProperty("zone_name", jsonObject.getString("zone_name"));
                        conn.setRequestProperty("role_id", jsonObject.getString("role_id"));
                        conn.setRequestProperty("role_name", jsonObject.getString("role_name"));
                        conn.setRequestProperty("account", jsonObject.getString("account"));
                        conn.setRequestProperty("sdk_version", jsonObject.getString("sdk_version"));
                        conn.setRequestProperty("os_type", jsonObject.getString("os_type"));
                        conn.setRequestProperty("level", jsonObject.getString("level"));
                        conn.setRequestProperty("vip_level", jsonObject.getString("vip_level"));
                        conn.setRequestProperty("register_time", jsonObject.getString("register_time"));
                        conn.setRequestProperty("amount", jsonObject.getString("amount"));

                        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                        // The body is the original string, not the parsed object re-serialized.
                        dos.write(json.getBytes());
                        dos.flush();
                        dos.close();
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn.getInputStream();
                            bufferedReader = new BufferedReader(new InputStreamReader(is));
                            String line = null;
                            while ((line = bufferedReader.readLine()) != null) {
                                builder.append(line);
                            }
                            YLog.d(TAG, "doHttpsPost: " + builder.toString());
                            JSONObject responseJson = new JSONObject(builder.toString());
                            int ret = Integer.parseInt(responseJson.getString("code"));
                            String msg = responseJson.getString("msg");
                            msg = urlDecode(msg, "gb2312");
                            Log.d(TAG, "msg: "+msg);
                            callBackforMain(requestCallback, ret, msg, builder.toString());
                        } else {
                            callBackforMain(requestCallback, CODE_FAIL, "SERVER_ERROR", null);
                        }
                    } catch (Exception e) {
                        callBackforMain(requestCallback, CODE_FAIL, "Exception", null);
                        e.printStackTrace();
                    } finally {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                callBackforMain(requestCallback, CODE_FAIL, "SERVER_ERROR", null);
                                e.printStackTrace();
                            }
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Sends the JSON string without any stored SDK credentials: no Authorization or identity
     * headers are added, only content headers and a fixed CHAOS-VERS value. The reply code is read
     * from "code", as in doHttpsPostNew.
     */
    public static synchronized void doHttpsPostChaos(final String serverURL, final String json,
                                                   final RequestCallback requestCallback) {
        Log.d(TAG, "doHttpsPost serverURL : " + serverURL);
        Log.d(TAG, "doHttpsPost json : " + json);

        sThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                BufferedReader bufferedReader = null;
                StringBuilder builder = new StringBuilder();
                try {
                    URL url = new URL(serverURL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Content-Type",
                            "application/json; utf-8");
                    conn.setRequestProperty("Accept",
                            "application/json");
                    conn.setRequestProperty("CHAOS-VERS",
                            "1.0.0");


                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.write(json.getBytes());
                    dos.flush();
                    dos.close();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        bufferedReader = new BufferedReader(new InputStreamReader(is));
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            builder.append(line);
                        }
                        Log.d(TAG, "doHttpsPost: " + builder.toString());
                        JSONObject jsonObject = new JSONObject(builder.toString());
                        int ret = Integer.parseInt(jsonObject.getString("code"));
                        String msg = jsonObject.getString("msg");
                        msg = urlDecode(msg, "gb2312");
                        callBackforMain(requestCallback, ret, msg, builder.toString());
                    } else {
                        callBackforMain(requestCallback, CODE_FAIL, "SERVER_ERROR", null);
                    }
                } catch (Exception e) {
                    callBackforMain(requestCallback, CODE_FAIL, "Exception", null);
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            callBackforMain(requestCallback, CODE_FAIL, "SERVER_ERROR", null);
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });

    }

    /**
     * From these methods onSuccess receives the message and the full reply body as a String;
     * onFail receives a non-zero code and the message, never the body.
     */
    public interface RequestCallback {
        void onSuccess(String msg, Object data);

        void onFail(int code, String msg);
    }

    /**
     * Apache-style socket factory whose sockets come from its own TLS context, built from the
     * given trust store, rather than from the base class's context.
     */
    public static class SSLSocketFactoryImp extends SSLSocketFactory {
        /**
         * Initialized after super(truststore) returns and before the constructor body, so it
         * exists when init is called below; getInstance may throw NoSuchAlgorithmException, which
         * the constructor declares.
         */
        final SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryImp(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Validate server certificates against the given trust store (system default when null)
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);

            // No key managers, so no client certificate is offered; a null SecureRandom selects
            // the default source.
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        /**
         * Layers TLS over an already connected socket and checks its host as the base class does.
         * autoClose decides whether closing the TLS socket also closes the underlying socket.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Any exception from verify, such as a host that does not match the certificate,
            // propagates and the socket is not returned.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same context; no host check happens here
            // because no host is known yet.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
