/*
 * Reads manifest meta-data and builds request signatures. makeQueryString orders the parameters
 * into a canonical string, makeSign appends the secret and hashes the result, and md5 turns the
 * digest into lowercase hex. The GS variants delegate to the same two methods unchanged, so both
 * kinds of request share one signing rule.
 */
package com.lormevan.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 元数据读取与请求签名
 */
public class InfoUtil {

    /**
     * 读取 application 的 meta-data, 数字与布尔值转为字符串, 不存在时返回 null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // A missing meta-data bundle and a missing key both end as null; Bundle.get returns
            // boxed values such as Integer or Boolean, which String.valueOf turns into text such
            // as "true".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 参数按名称升序拼成 k1=v1&k2=v2, null 值为空串
     */
    public static String makeQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts by key in natural String order, so the same parameters give
        // the same string whatever order the caller's map iterates in. For example {b=2, a=1,
        // c=null} becomes a=1&b=2&c= and values are appended as they are. A null key makes the
        // TreeMap copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 签名: md5(待签名串 + 密钥), 小写十六进制
     */
    public static String makeSign(String data, String secret) {
        // The secret is appended directly after the data, with no separator, before hashing.
        return md5(data + secret, "MD5");
    }

    /**
     * 游客统计 (gs.json) 上报的参数串, 规则同 makeQueryString
     */
    public static String makeQueryStringGS(Map<String, String> params) {
        return makeQueryString(params);
    }

    /**
     * 游客统计 (gs.json) 上报的签名, 用 gs.json 的 secret
     */
    public static String makeSignGS(String data, String secret) {
        return makeSign(data, secret);
    }

    /**
     * 摘要, 小写十六进制
     */
    public static String md5(String text, String algorithm) {
        try {
            // Text is encoded as UTF-8 before hashing; the algorithm argument picks the
            // MessageDigest, so it need not be MD5.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps each byte to 0–255, and %02x pads it to two lowercase
                // digits. For example byte -1 becomes "ff" and 10 becomes "0a", so a 16-byte MD5
                // digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown algorithm name surfaces here as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
