/*
 * The package-private contract that GeneralDialog fulfils: text and resource setters for the
 * title, message and buttons, a content view with margins, button swapping and selection, button
 * sizing, and the window controls.
 */
package com.ixdetro.view.dialog;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;

/**
 * What CustomAlertDialog asks of every concrete dialog.
 */
interface IGeneralMethod
{
    void setTitle(int textId);

    void setTitle(CharSequence text);

    void setMessage(int textId);

    void setMessage(CharSequence text);

    /**
     * In GeneralDialog the view fills the width and the four margins are in pixels.
     */
    void setContentView(View view, int left, int top, int right, int bottom);

    void setPositiveButton(int textId);

    void setPositiveButton(CharSequence text);

    void setNegativeButton(int textId);

    void setNegativeButton(CharSequence text);

    /**
     * The neutral button is the only one without a resource-id overload.
     */
    void setNeutralButton(CharSequence text);

    void setPositiveButtonSelected(boolean selected);

    void setNegativeButtonSelected(boolean selected);

    void setNeutralButtonSelected(boolean selected);

    void setPositiveButton(Button button);

    void setNegativeButton(Button button);

    void setNeutralButton(Button button);

    Button getPositiveButton();

    Button getNegativeButton();

    Button getNeutralButton();

    void setButton(int whichButton, DialogInterface.OnClickListener listener, Message msg);

    void setButtonWidth(int width);

    void setButtonParentViewMargin(int left, int top, int right, int bottom);

    /**
     * These six match AbstractDialog's methods, so a subclass of it meets them without writing
     * them again.
     */
    boolean isShowing();

    void dismiss();

    void setCancelable(boolean cancelable);

    void setCanceledOnTouchOutside(boolean cancel);

    void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);
}
