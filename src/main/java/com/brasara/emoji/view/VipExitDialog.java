/*
 * Shows a confirm-or-cancel logout dialog. Both buttons end in the same dismissal, so the outcome
 * shows only in the login state.
 */
package com.brasara.emoji.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brasara.emoji.R;
import com.brasara.emoji.mannager.UserLoginManager;

/**
 * Asks a VIP user to confirm logging out. Confirming ends the local login before the dialog
 * closes; the caller reads that from UserLoginManager when the dialog is dismissed.
 */
public class VipExitDialog extends Dialog {

    /**
     * The theme goes straight to Dialog, so the caller decides the dialog's look and window style.
     */
    public VipExitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_exit_dialog);
        findViewById(R.id.vip_exit_ok_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLoginManager.logout(getContext());
                dismiss();
            }
        });
        findViewById(R.id.vip_exit_cancel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not log out, so a dismiss listener finds the user still logged in.
                dismiss();
            }
        });
    }
}
