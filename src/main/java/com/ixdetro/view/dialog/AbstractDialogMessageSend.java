/*
 * Routes dialog button clicks through Android Message objects. setButton stores one Message per
 * button slot, building it from a listener on a lazily created ButtonHandler when no Message is
 * given. On a click, mButtonHandler sends a copy of the Message stored for the clicked button
 * view, and ButtonHandler then calls the listener with the dialog and the button code.
 */
package com.ixdetro.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

abstract class AbstractDialogMessageSend extends AbstractDialog
{

    protected Message mButtonPositiveMessage;
    protected Message mButtonNegativeMessage;
    protected Message mButtonNeutralMessage;

    protected Handler mHandler;
    /**
     * Initialized right after the superclass constructor returns; a later change to ad is not
     * reflected here.
     */
    protected DialogInterface mDialogInterface = ad;

    protected Button positiveButton;
    protected Button negativeButton;
    protected Button neutralButton;
    /**
     * Ids accepted by setButton besides the three standard codes; both fill the positive slot.
     */
    protected static final int LoadingCancelBn = -1448;
    protected static final int ProgressCancelBn = -1449;

    public AbstractDialogMessageSend(Context context)
    {
        super(context);
    }

    protected View.OnClickListener mButtonHandler = new View.OnClickListener() {
        public void onClick(View view)
        {
            android.os.Message m = null;
            // Message.obtain copies the template, so the stored one can be sent again on the next
            // click; a click on a view that matches no set button sends nothing.
            if (view == positiveButton && mButtonPositiveMessage != null)
                m = Message.obtain(mButtonPositiveMessage);
            else if (view == negativeButton && mButtonNegativeMessage != null)
                m = Message.obtain(mButtonNegativeMessage);
            else if (view == neutralButton && mButtonNeutralMessage != null)
                m = Message.obtain(mButtonNeutralMessage);
            if (m != null)
                m.sendToTarget();
        }
    };

    public void setButton(int whichButton, DialogInterface.OnClickListener listener, Message msg)
    {
        // A caller's Message wins; only with no Message and a listener is one built, and the
        // handler is created on first need and shared by later buttons; with neither, the slot is
        // set to null.
        if (msg == null && listener != null)
        {
            if (mHandler == null)
                mHandler = new ButtonHandler(mDialogInterface);
            if (whichButton != LoadingCancelBn && whichButton != ProgressCancelBn)
            {
                msg = mHandler.obtainMessage(whichButton, listener);
            }
            else
            {
                // Cancel ids are sent with code BUTTON1 because ButtonHandler dispatches only the
                // three standard codes and would drop any other.
                msg = mHandler.obtainMessage(BUTTON1, listener);
            }
        }

        switch (whichButton)
        {
            case BUTTON1:// -1
                mButtonPositiveMessage = msg;
                break;
            case BUTTON2:
                mButtonNegativeMessage = msg;
                break;
            case BUTTON3:
                mButtonNeutralMessage = msg;
                break;
            /** 加入加载框cancel bn的id 特殊处理 */
            case LoadingCancelBn:
            case ProgressCancelBn:
                mButtonPositiveMessage = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * 处理对话框按钮事件的处理器
     */
    protected static final class ButtonHandler extends Handler
    {
        /**
         * Held weakly so queued messages do not keep the dialog alive; if it has been collected,
         * the listener gets null.
         */
        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog)
        {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                case BUTTON1:
                case BUTTON2:
                case BUTTON3:
                    ((DialogInterface.OnClickListener)msg.obj).onClick((DialogInterface)mDialog.get(), msg.what);
                    break;
                default:
                    break;
            }
        }
    }

}
