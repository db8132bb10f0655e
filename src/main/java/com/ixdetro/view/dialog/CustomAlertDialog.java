/*
 * Builds custom dialogs in the manner of the platform AlertDialog builder and forwards calls to
 * them. Builder setters only record choices in an AlertParams; show() creates a CustomAlertDialog,
 * lets apply fill it and returns it. apply first calls createDialog, which picks exactly one
 * concrete dialog type by fixed priority, then pushes title, message, content view, margins,
 * buttons and selection flags onto it. Afterwards the wrapper forwards almost every call to that
 * one dialog, and the type-specific methods cast it, so each works only with the matching dialog
 * type.
 */
package com.ixdetro.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.ixdetro.util.LogUtil;

public class CustomAlertDialog
{
    private final static String tag = CustomAlertDialog.class.getSimpleName();

    /**
     * Assigned only by AlertParams.createDialog; until then it is null and every forwarding call
     * throws NullPointerException.
     */
    private IGeneralMethod dialog;


    // 设置dialog上的信息
    public static class AlertParams
    {
        public final Context mContext;
        public final LayoutInflater mInflater;

        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mCancelable;
        public boolean isLoadingDialog;
        public boolean isProgressDialog;
        public DialogInterface.OnCancelListener mOnCancelListener;
        /**
         * Default false, passed to setCanceledOnTouchOutside by show().
         */
        public boolean mCancelWithTouchOutside;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public DialogInterface.OnClickListener mOnClickListener;
        public View mView;
        /**
         * When true, apply adds the view with all insets zero instead of 20 on the left and right.
         */
        public boolean mContentViewMoreWidther = false;
        public CharSequence mItems[];
        public ListAdapter mAdapter;
        public int mCheckedItem = -1;
        public boolean mIsMultiChoice;
        public boolean mIsSingleChoice;
        public boolean messageScrollViewEnable;
        public boolean changeButtonParentViewMargin;
        public int buttonParentViewMarginLeft;
        public int buttonParentViewMarginTop;
        public int buttonParentViewMarginRight;
        public int buttonParentViewMarginBottom;
        /**
         * -1 means leave button widths alone; apply calls setButtonWidth only for other values.
         */
        public int buttonWidth = -1;
        public boolean[] mCheckedItems;
        /**
         * Starting value handed to the progress dialog constructor; later updates go through
         * setProgressBarProgress.
         */
        public int progressValue = 0;
        /**
         * -1 means no explicit height; single choice then uses the two-argument setter, while
         * multi choice passes the value straight through.
         */
        public int dialogHeight = -1;
        public boolean mPositiveButtonSelected;
        public boolean mNegativebuttonSelected;
        public boolean mNeutralButtonSelected;

        /**
         * Cancelable by default; the inflater is fetched at once, so a null context throws here.
         */
        public AlertParams(Context context)
        {
            mContext = context;
            mCancelable = true;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Flags are tested in fixed order, so with several set, e.g. single choice and loading,
         * the single-choice dialog wins. The new dialog replaces any earlier one on the given
         * wrapper, which is itself returned.
         */
        public CustomAlertDialog createDialog(CustomAlertDialog dialog)
        {

            if (mIsMultiChoice)
            {
                dialog.dialog = new MultiChoiceDialog(mContext);
                MultiChoiceDialog m = (MultiChoiceDialog)dialog.dialog;
                m.setMultiChoiceItems(mItems, mCheckedItems, dialogHeight);
            }
            else if (mIsSingleChoice)
            {
                dialog.dialog = new SingleChoiceDialog(mContext);
                SingleChoiceDialog s = (SingleChoiceDialog)dialog.dialog;
                // Any height other than -1 selects the three-argument setter; e.g. 400 is passed
                // on as 400, while -1 calls the two-argument setter.
                if (dialogHeight != -1)
                    s.setSingleChoiceItems(mItems, mCheckedItem, dialogHeight);
                else
                    s.setSingleChoiceItems(mItems, mCheckedItem);
            }
            else if (isLoadingDialog)
            {
                // Loading and progress dialogs take the message at construction; apply also sets
                // it again through setMessage when it is not null.
                dialog.dialog = new LoadingDialog(mContext, mMessage);
            }
            else if (isProgressDialog)
            {
                dialog.dialog = new ProgressDialog(mContext, mMessage, progressValue);
            }
            else
                dialog.dialog = new GeneralDialog(mContext);
            return dialog;
        }

        public void apply(CustomAlertDialog dialog)
        {
            // Must come first, since every later call here forwards to the dialog createDialog
            // just assigned; createDialog returns the same wrapper, so the caller's object is the
            // one filled.
            dialog = createDialog(dialog);
            if (mTitle != null)
                dialog.setTitle(mTitle);
            if (mMessage != null)
                dialog.setMessage(mMessage);
            dialog.setCancelable(mCancelable);
            // Scrolling goes through a GeneralDialog cast, so this flag works only when the dialog
            // is a GeneralDialog or a subtype.
            if (messageScrollViewEnable)
            {
                dialog.setMessageScrollViewEable(true);
            }
            if (mView != null)
            {
                if (mContentViewMoreWidther)
                {
                    dialog.setContentViewMoreWidthContent(mView);
                }
                else
                {
                    dialog.setContentView(mView);
                }

            }
            // Margins are pushed only after the builder's margin setter ran, so untouched zero
            // defaults are never sent.
            if (changeButtonParentViewMargin)
            {
                dialog.setMarginWithButtonParentView(buttonParentViewMarginLeft, buttonParentViewMarginTop,
                        buttonParentViewMarginRight, buttonParentViewMarginBottom);
            }
            // A button is wired and labelled only when it has text; a listener given without text
            // is dropped.
            if (mPositiveButtonText != null)
            {
                dialog.setButton(CustomAlertDialog.BUTTON1, mPositiveButtonListener, null);
                dialog.setPositiveButton(mPositiveButtonText);
            }

            if (mNegativeButtonText != null)
            {
                dialog.setButton(CustomAlertDialog.BUTTON2, mNegativeButtonListener, null);
                dialog.setNegativeButton(mNegativeButtonText);
            }
            if (mNeutralButtonText != null)
            {
                dialog.setButton(CustomAlertDialog.BUTTON3, mNeutralButtonListener, null);
                dialog.setNeutralButton(mNeutralButtonText);
            }
            if (buttonWidth != -1)
            {
                dialog.setButtonWidth(buttonWidth);
                LogUtil.i(this, "apply", "only set PositiveButton and NegativeButton width");
            }
            // Selection flags are pushed every time, default false, even for buttons that got no
            // text.
            dialog.setPositiveButtonSelected(mPositiveButtonSelected);
            dialog.setNeutralButtonSelected(mNeutralButtonSelected);
            dialog.setNegativeButtonSelected(mNegativebuttonSelected);
        }
    }

    public static class Builder
    {
        /**
         * Holds every setting until show(); since it is never reset, calling show() again builds a
         * fresh dialog from the same values.
         */
        private final AlertParams P;

        public Builder(Context context)
        {
            P = new AlertParams(context);
        }

        /**
         * 设置为加载框
         */
        public Builder setIsLoadingDialog(boolean b)
        {
            // Loading ranks below multi and single choice in createDialog, so it has no effect if
            // either is also set.
            P.isLoadingDialog = b;
            return this;
        }

        /**
         * 设置为Progress
         */
        public Builder setIsProgressDialog(boolean b)
        {
            // Progress ranks last before the general dialog, below multi choice, single choice and
            // loading.
            P.isProgressDialog = b;

            return this;
        }

         public Builder setProgressValue(int progressValue)
        {
            P.progressValue = progressValue;

            return this;
        }

        /**
         * Also turns on progress mode; if the loading flag is set as well, createDialog still
         * picks the loading dialog.
         */
        public Builder setProgress(CharSequence message, int progressValue)
        {
            P.mMessage = message;
            P.progressValue = progressValue;
            P.isProgressDialog = true;
            return this;
        }

        public Builder setTitle(int titleId)
        {
            // Resolved through the context right away, so the text is fixed at this call.
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence text)
        {
            P.mTitle = text;
            return this;
        }

        public Builder setMessage(int messageId)
        {
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message)
        {
            P.mMessage = message;
            return this;
        }

        /**
         * 设置消息框是否有滑动效果
         * 
         * @param messageScrollVieEnable
         * @return
         */
        public Builder setMessageScrollViewEnable(boolean messageScrollVieEnable)
        {
            // When true, apply enables scrolling, which needs the dialog to be a GeneralDialog.
            P.messageScrollViewEnable = messageScrollVieEnable;
            return this;
        }

        /**
         * 设置按钮父布局的边距
         * 
         * @param left
         * @param top
         * @param right
         * @param bottom
         * @return
         */
        public Builder setMarginWithButtonParentView(int left, int top, int right, int bottom)
        {
            // Turning on the flag is what makes apply push these four values; without a call here
            // none are sent.
            P.changeButtonParentViewMargin = true;
            P.buttonParentViewMarginLeft = left;
            P.buttonParentViewMarginTop = top;
            P.buttonParentViewMarginRight = right;
            P.buttonParentViewMarginBottom = bottom;
            return this;
        }

        /**
         * 设置按钮的定宽
         * 
         * @param buttonWidth
         * @return
         */
        public Builder setButtonWidth(int buttonWidth)
        {
            // Only values other than -1 take effect in apply.
            P.buttonWidth = buttonWidth;
            return this;
        }

        /**
         * Set the Yes button and call listener on click.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
        {
            // The text is resolved now; the listener is wired in apply only if this text is not
            // null.
            P.mPositiveButtonText = P.mContext.getText(textId);
            P.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Set the Yes button and call listener on click.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
        {
            // A null text leaves the positive button unwired in apply, even with a listener.
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * 设置PositiveButton 是否选中
         * 
         * @param enable
         * @return
         */
        public Builder setPositiveButtonSelected(boolean enable)
        {
            P.mPositiveButtonSelected = enable;
            return this;
        }

        /**
         * Set the No button and call listener on click.
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
        {
            P.mNegativeButtonText = P.mContext.getText(textId);
            P.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Set the No button and call listener on click.
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
        {
            // Same rule as the positive button: null text skips wiring.
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * 设置NegativeButton是否选中
         * 
         * @param enable
         * @return
         */
        public Builder setNegativeButtonSelected(boolean enable)
        {
            P.mNegativebuttonSelected = enable;
            return this;
        }

        /**
         * Set the Neutral button and call listener on click.
         */
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener)
        {
            P.mNeutralButtonText = P.mContext.getText(textId);
            P.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * Set the Neutral button and call listener on click.
         */
        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener)
        {
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * 设置NeutralButton是否选中
         * 
         * @param enable
         * @return
         */
        public Builder setNeutralButtonSelected(boolean enable)
        {
            P.mNeutralButtonSelected = enable;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not. Default is true.
         */
        public Builder setCancelable(boolean cancelable)
        {
            // Applied twice: once inside apply and again in show().
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setCancelWithTouchOutside(boolean cancel)
        {
            P.mCancelWithTouchOutside = cancel;
            return this;
        }

        /**
         * Sets the callback that will be called if a key is dispatched to the
         * dialog.
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener)
        {
            // Installed by show() only when not null, so passing null leaves the key listener
            // unset.
            P.mOnKeyListener = onKeyListener;
            return this;
        }

        /**
         * Stores a list adapter and its item click listener.
         * 
         * @return
         */
        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener)
        {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * 按照height像素来设置dialog的高度
         * 
         * @param items
         * @param checkedItems
         * @return
         */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, int ListviewHeight)
        {
            // Also sets the multi-choice flag, which outranks every other dialog type in
            // createDialog.
            P.mItems = items;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            P.dialogHeight = ListviewHeight;
            return this;
        }

        /**
         * 采用默认高度
         * 
         * @param items
         * @param checkedItem
         * @return
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem)
        {
            // Leaves dialogHeight untouched, so a height from an earlier three-argument call still
            // applies; e.g. setting 300 and then calling this keeps 300.
            P.mItems = items;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        /**
         * 按照height像素来设置dialog的高度
         * 
         * @param items
         * @param checkedItem
         * @return
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, int ListviewHeight)
        {
            P.mItems = items;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            P.dialogHeight = ListviewHeight;
            return this;
        }

        /**
         * Set a custom view to be the contents of the Dialog.
         * 
         * @param view The view to use as the contents of the Dialog.
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setView(View view)
        {
            // Clears the wider flag, so whichever of the two view setters runs last decides the
            // insets.
            P.mView = view;
            P.mContentViewMoreWidther = false;
            return this;
        }

        /**
         * Set a custom view to be the contents of the Dialog, without side
         * margins.
         * 
         * @param view The view to use as the contents of the Dialog.
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setViewInWidtherSpeace(View view)
        {
            // Sets the wider flag, so apply adds the view with zero insets.
            P.mView = view;
            P.mContentViewMoreWidther = true;
            return this;
        }

        /**
         * 创建并配置对话框
         * 
         * @return
         */
        public CustomAlertDialog show()
        {
            // Each call creates a new wrapper and concrete dialog from the current params.
            CustomAlertDialog realDialog = new CustomAlertDialog();
            P.apply(realDialog);
            realDialog.setCancelable(P.mCancelable);
            // Passed even when null; unlike the key listener it has no null check here.
            realDialog.setOnCancelListener(P.mOnCancelListener);
            realDialog.setCanceledOnTouchOutside(P.mCancelWithTouchOutside);
            if (P.mOnKeyListener != null)
            {
                realDialog.setOnKeyListener(P.mOnKeyListener);
            }
            return realDialog;
        }
    }

    /**
     * Aliases for the platform DialogInterface button codes, used by apply when wiring each
     * button.
     */
    private static final int BUTTON1 = DialogInterface.BUTTON_POSITIVE;
    private static final int BUTTON2 = DialogInterface.BUTTON_NEGATIVE;
    private static final int BUTTON3 = DialogInterface.BUTTON_NEUTRAL;

    public CustomAlertDialog setTitle(int textId)
    {
        dialog.setTitle(textId);
        return this;
    }

    public CustomAlertDialog setTitle(CharSequence text)
    {
        dialog.setTitle(text);
        return this;
    }

    public CustomAlertDialog setMessage(int textId)
    {
        dialog.setMessage(textId);
        return this;
    }

    public CustomAlertDialog setMessage(CharSequence text)
    {
        dialog.setMessage(text);
        return this;
    }

    /**
     * Works only when the dialog is a GeneralDialog or a subtype; any other type fails the cast
     * with ClassCastException.
     */
    public void setMessageScrollViewEable(boolean scrollEnable)
    {
        ((GeneralDialog)dialog).setMessageScrollViewEable(scrollEnable);
    }

    public CustomAlertDialog setContentView(View view)
    {
        // Passes insets of 20 on the left and right and 0 on top and bottom.
        dialog.setContentView(view, 20, 0, 20, 0);
        return this;
    }

    public CustomAlertDialog setContentViewMoreWidthContent(View view)
    {
        // All four insets are zero, the variant chosen when mContentViewMoreWidther is true.
        dialog.setContentView(view, 0, 0, 0, 0);
        return this;
    }

    /**
     * Takes a string resource id and leaves resolving it to the dialog.
     */
    public CustomAlertDialog setPositiveButton(int textId)
    {
        dialog.setPositiveButton(textId);

        return this;

    }

    public CustomAlertDialog setPositiveButton(CharSequence text)
    {
        dialog.setPositiveButton(text);

        return this;

    }

    public CustomAlertDialog setNegativeButton(int textId)
    {
        dialog.setNegativeButton(textId);

        return this;
    }

    public CustomAlertDialog setNegativeButton(CharSequence text)
    {
        dialog.setNegativeButton(text);
        return this;

    }

    public CustomAlertDialog setNeutralButton(CharSequence text)
    {
        dialog.setNeutralButton(text);

        return this;
    }

    public CustomAlertDialog setPositiveButtonSelected(boolean selected)
    {
        dialog.setPositiveButtonSelected(selected);

        return this;
    }

    public CustomAlertDialog setNegativeButtonSelected(boolean selected)
    {
        dialog.setNegativeButtonSelected(selected);
        return this;

    }

    public CustomAlertDialog setNeutralButtonSelected(boolean selected)
    {

        dialog.setNeutralButtonSelected(selected);
        return this;
    }

    /**
     * Requires the dialog to be a ProgressDialog; any other type fails the cast.
     */
    public void setProgressBarProgress(int value)
    {
        ((ProgressDialog)dialog).setProgressBarValue(value);

    }

    /**
     * Also requires a ProgressDialog, for the same cast.
     */
    public void setProgressBarMAX(int max)
    {
        ((ProgressDialog)dialog).setProgressBarProgressMax(max);
    }

    /**
     * Reports the concrete dialog's state; throws if called before apply set it.
     */
    public boolean isShowing()
    {
        return dialog.isShowing();
    }

    public void dismiss()
    {
        dialog.dismiss();
    }

    /**
     * Unboxes the Integer, so a null value throws NullPointerException before reaching the
     * progress dialog.
     */
    private void setProgressBarValue(Integer value)
    {
        setProgressBarProgress(value);
    }

    /**
     * Requires the dialog to be a SingleChoiceDialog; any other type fails the cast.
     */
    public Integer getFlag()
    {
        return ((SingleChoiceDialog)dialog).getFlag();
    }

    /**
     * Hands a Button view to the dialog, unlike the text overloads above.
     */
    public void setPositiveButton(Button positiveButton)
    {
        dialog.setPositiveButton(positiveButton);
    }

    public void setNegativeButton(Button negativeButton)
    {
        dialog.setNegativeButton(negativeButton);
    }

    public void setNeutralButton(Button nuetralButton)
    {
        dialog.setNeutralButton(nuetralButton);
    }

    public Button getPositiveButton()
    {
        return dialog.getPositiveButton();
    }

    public Button getNegativeButton()
    {
        return dialog.getNegativeButton();
    }

    public Button getNeutralButton()
    {

        return dialog.getNeutralButton();
    }

    /**
     * Requires the dialog to be a MultiChoiceDialog; returns whatever flag array that dialog
     * keeps.
     */
    public boolean[] getIsCheckeds()
    {

        return ((MultiChoiceDialog)dialog).getIsCheckeds();
    }

    /**
     * Private, yet reachable from AlertParams.apply because nested classes may call private
     * members of the enclosing class.
     */
    private void setButton(int whitchButton, DialogInterface.OnClickListener listener, Message msg)
    {
        dialog.setButton(whitchButton, listener, msg);
    }

    private void setButtonWidth(int width)
    {
        dialog.setButtonWidth(width);
    }

    /**
     * Forwards to the dialog's setButtonParentViewMargin; called from apply only when the builder
     * set margins.
     */
    private void setMarginWithButtonParentView(int left, int top, int right, int bottom)
    {
        dialog.setButtonParentViewMargin(left, top, right, bottom);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener)
    {
        dialog.setOnKeyListener(onKeyListener);
    }

    /**
     * Called by show() with the builder value, default false.
     */
    public void setCanceledOnTouchOutside(boolean cancelWithTouchOutside)
    {
        dialog.setCanceledOnTouchOutside(cancelWithTouchOutside);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener)
    {
        dialog.setOnCancelListener(onCancelListener);
    }

    /**
     * Used by apply and again by show(), so the last call made wins.
     */
    public void setCancelable(boolean cancelable)
    {
        dialog.setCancelable(cancelable);
    }

}
