/*
 * Shows a loading dialog whose style and layout are found by name through ResourceUtils.
 */
package com.lormevan.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lormevan.base.utils.ResourceUtils;

public class LoadProgressDialog extends Dialog {
    private boolean canCancel;

    public LoadProgressDialog(Context context) {
        // Defaults to letting a touch outside the dialog cancel it.
        this(context, true);
    }

    public LoadProgressDialog(Context context, boolean canTouchOutsideToCancel) {
        super(context, ResourceUtils.getStyleId(context, "prisano_load_progress"));
        canCancel = canTouchOutsideToCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "prisano_dialog_load"));
        // The flag stored by the constructor is applied once the content view is set.
        setCanceledOnTouchOutside(canCancel);
    }
}
