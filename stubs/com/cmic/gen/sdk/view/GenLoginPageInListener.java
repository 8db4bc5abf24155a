/*
 * Stand-in for the CMCC number-authentication SDK's page listener (com.cmic.gen.sdk.view
 * .GenLoginPageInListener): told "200087" when the one-tap page comes up.
 */
package com.cmic.gen.sdk.view;

import org.json.JSONObject;

public interface GenLoginPageInListener {

    void onLoginPageInComplete(String resultCode, JSONObject json);
}
