/*
 * Stand-in for the CMCC number-authentication SDK's listener (com.cmic.gen.sdk.view
 * .GenCheckBoxListener) for a login tap while the privacy box is not checked.
 */
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenCheckBoxListener {

    void onLoginClick(Context context, JSONObject json);
}
