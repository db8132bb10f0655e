/*
 * Built on the custom_dialog_general layout. The constructor finds the title, message, content
 * frame and button row, binds the three layout buttons to the inherited button fields and click
 * handler, then shows the dialog at once. Later setters change the views of a dialog that is
 * already on screen, and subclasses put their own view into the content frame through setContent.
 * The int overloads resolve a string resource and delegate to the CharSequence ones.
 */
package com.ixdetro.view.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.util.R;

/**
 * Dialog with a title, a message, a custom content view and up to three buttons. It shows itself
 * when created; each part stays hidden until it is set. Sizes and margins are in pixels.
 */
public class GeneralDialog extends AbstractDialogMessageSend implements IGeneralMethod
{
    /** Lines the message shows at most once scrolling is enabled. */
    private static final int MESSAGE_SCROLL_MAX_LINES = 8;

    private TextView titleView;
    private TextView messageView;
    private FrameLayout contentParent;
    private LinearLayout buttonParent;

    public GeneralDialog(Context context)
    {
        super(context);
        ad.setContentView(R.layout.custom_dialog_general);
        titleView = (TextView)ad.findViewById(R.id.custom_dialog_title);
        messageView = (TextView)ad.findViewById(R.id.custom_dialog_message);
        contentParent = (FrameLayout)ad.findViewById(R.id.custom_dialog_content);
        buttonParent = (LinearLayout)ad.findViewById(R.id.custom_dialog_button_parent);
        // The Button setters store each button and attach the shared click handler, the same path
        // a caller takes to swap in another button.
        setPositiveButton((Button)ad.findViewById(R.id.custom_dialog_positive));
        setNegativeButton((Button)ad.findViewById(R.id.custom_dialog_negative));
        setNeutralButton((Button)ad.findViewById(R.id.custom_dialog_neutral));
        // Because the dialog shows here, subclass constructors and every later call work on a
        // visible dialog; a caller cannot configure it before it appears.
        ad.show();
    }

    public void setTitle(int textId)
    {
        // getText keeps any styling in the resource, which getString would drop.
        setTitle(mContext.getText(textId));
    }

    public void setTitle(CharSequence text)
    {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int textId)
    {
        setMessage(mContext.getText(textId));
    }

    public void setMessage(CharSequence text)
    {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * When enabled, a long message is cut to a few lines that scroll.
     */
    public void setMessageScrollViewEable(boolean scrollEnable)
    {
        if (scrollEnable)
        {
            messageView.setMaxLines(MESSAGE_SCROLL_MAX_LINES);
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        else
        {
            // Integer.MAX_VALUE lifts the line limit and a null movement method stops the text
            // from taking scroll gestures, which undoes both steps above.
            messageView.setMaxLines(Integer.MAX_VALUE);
            messageView.setMovementMethod(null);
        }
    }

    /**
     * Replaces the content view; it fills the width less the margins.
     */
    public void setContentView(View view, int left, int top, int right, int bottom)
    {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(left, top, right, bottom);
        setContent(view, lp);
    }

    protected void setContent(View view, FrameLayout.LayoutParams lp)
    {
        // Clearing the frame first keeps one content view at a time, so a second call replaces the
        // first instead of stacking below it.
        contentParent.removeAllViews();
        contentParent.addView(view, lp);
        contentParent.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textId)
    {
        setPositiveButton(mContext.getText(textId));
    }

    public void setPositiveButton(CharSequence text)
    {
        showButton(positiveButton, text);
    }

    public void setNegativeButton(int textId)
    {
        setNegativeButton(mContext.getText(textId));
    }

    public void setNegativeButton(CharSequence text)
    {
        showButton(negativeButton, text);
    }

    public void setNeutralButton(CharSequence text)
    {
        showButton(neutralButton, text);
    }

    private void showButton(Button button, CharSequence text)
    {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
    }

    public void setPositiveButtonSelected(boolean selected)
    {
        setButtonSelected(positiveButton, selected);
    }

    public void setNegativeButtonSelected(boolean selected)
    {
        setButtonSelected(negativeButton, selected);
    }

    public void setNeutralButtonSelected(boolean selected)
    {
        setButtonSelected(neutralButton, selected);
    }

    /**
     * A selected button is drawn in the accent colour.
     */
    private void setButtonSelected(Button button, boolean selected)
    {
        button.setSelected(selected);
        // Both colours come from resources, so a deselected button goes back to
        // custom_dialog_text, not to any colour set on it by hand.
        button.setTextColor(mContext.getResources().getColor(
                selected ? R.color.custom_dialog_accent : R.color.custom_dialog_text));
    }

    /**
     * The given button takes over that role, clicks included.
     */
    public void setPositiveButton(Button button)
    {
        // The earlier button keeps its listener and its place in the layout; only the field moves,
        // so later text and selection calls reach the new button.
        positiveButton = button;
        button.setOnClickListener(mButtonHandler);
    }

    public void setNegativeButton(Button button)
    {
        negativeButton = button;
        button.setOnClickListener(mButtonHandler);
    }

    public void setNeutralButton(Button button)
    {
        neutralButton = button;
        button.setOnClickListener(mButtonHandler);
    }

    public Button getPositiveButton()
    {
        return positiveButton;
    }

    public Button getNegativeButton()
    {
        return negativeButton;
    }

    public Button getNeutralButton()
    {
        return neutralButton;
    }

    /**
     * Fixes the width of the positive and negative buttons only.
     */
    public void setButtonWidth(int width)
    {
        fixWidth(positiveButton, width);
        fixWidth(negativeButton, width);
    }

    private void fixWidth(Button button, int width)
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)button.getLayoutParams();
        lp.width = width;
        // Weight 0 stops the row from sharing out space by weight, so the given width is used as
        // it is; the buttons must sit in a LinearLayout or the cast fails.
        lp.weight = 0;
        button.setLayoutParams(lp);
    }

    public void setButtonParentViewMargin(int left, int top, int right, int bottom)
    {
        // The cast requires the button row's parent to give it margin layout params; these margins
        // replace any that the layout set.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)buttonParent.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        buttonParent.setLayoutParams(lp);
    }
}
