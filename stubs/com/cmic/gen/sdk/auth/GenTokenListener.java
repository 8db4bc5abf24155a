/*
 * Stand-in for the CMCC number-authentication SDK's answer listener (com.cmic.gen.sdk.auth
 * .GenTokenListener): the answer JSON holds "token" on success, else "resultCode" and "resultDesc".
 */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {

    void onGetTokenComplete(int sdkRequestCode, JSONObject json);
}
