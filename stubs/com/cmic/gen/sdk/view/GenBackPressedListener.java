/*
 * Stand-in for the CMCC number-authentication SDK's back-key listener (com.cmic.gen.sdk.view
 * .GenBackPressedListener) on the one-tap page.
 */
package com.cmic.gen.sdk.view;

public interface GenBackPressedListener {

    void onBackPressed();
}
