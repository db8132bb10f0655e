/*
 * Shows a running character count drawn inside the lower right (or vertically centred) corner of a
 * text field and enforces an optional character limit. Styling comes from XML attributes read in
 * analyzeAttr, then is baked into five Paint objects by initPaint before a TextWatcher is
 * attached. On every edit the watcher trims text past the limit, and on every draw the notice is
 * laid out right to left, with suffix, max count, separator, current count and prefix sharing a
 * moving x/y cursor. A limit of zero or less turns off both trimming and drawing.
 */
package com.brasara.emoji.create;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.brasara.emoji.R;

public class CountEditText extends EditText {
    /**
     * Character limit; zero or any negative value means no limit, so the watcher does nothing and
     * no notice is drawn.
     */
    private int mMaxCount = 0;
    private static final int NOT_DEFINE = -1;
    private static final int NOT_LIMIT = 0;

    private Paint mCurrentCountPaint;
    private static final int DEFAULT_COLOR = 0xff999999;
    /**
     * Base colour of the current count, restored on each draw while the text is under the limit.
     */
    private int mCurrentCountColor = DEFAULT_COLOR;
    private static final int DEFAULT_TEXT_SIZE = 26;
    private int mCurrentCountSize = DEFAULT_TEXT_SIZE;

    private int mSplitColor = DEFAULT_COLOR;
    private Paint mSplitPaint;
    private int mSplitSize = DEFAULT_TEXT_SIZE;

    private Paint mMaxCountPaint;
    private int mMaxCountColor = DEFAULT_COLOR;
    private int mMaxCountSize = DEFAULT_TEXT_SIZE;

    private Paint mPrefixPaint;
    private int mPrefixColor = DEFAULT_COLOR;
    private int mPrefixSize = DEFAULT_TEXT_SIZE;

    private Paint mSuffixPaint;
    private int mSuffixColor = DEFAULT_COLOR;
    private int mSuffixSize = DEFAULT_TEXT_SIZE;

    /**
     * Pixel offsets of the notice from the right and bottom edges; both default to 0.
     */
    private int mMarginRight = 0;
    private int mMarginBottom = 0;

    private String mSplitText = DEFAULT_SPLIT_TEXT;
    private static final String DEFAULT_SPLIT_TEXT = "/";

    private String mPrefixText = DEFAULT_PREFIX_TEXT;
    private static final String DEFAULT_PREFIX_TEXT = "";
    private String mSuffixText = DEFAULT_SUFFIX_TEXT;
    private static final String DEFAULT_SUFFIX_TEXT = "";

    /**
     * When true the notice baseline sits near the vertical middle of the view instead of the
     * bottom.
     */
    private boolean mCenterVertical = false;

    /**
     * Without attributes every field keeps its default, so the paints use the grey colour and 26px
     * size.
     */
    public CountEditText(Context context) {
        super(context);
        initPaint();
        addTextChangedListener(createTextWatcher());
    }

    /**
     * Attributes must be read before initPaint, because the paints copy the size and colour fields
     * once at creation.
     */
    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        analyzeAttr(attrs);
        initPaint();
        addTextChangedListener(createTextWatcher());
    }

    public CountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        analyzeAttr(attrs);
        initPaint();
        addTextChangedListener(createTextWatcher());
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public CountEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        analyzeAttr(attrs);
        initPaint();
        addTextChangedListener(createTextWatcher());
    }

    /**
     * Read by the watcher on the next edit and by drawNoticeText on the next draw.
     */
    public void setMaxCount(int maxCount) {
        this.mMaxCount = maxCount;
    }

    public int getCurrentCountColor() {
        return mCurrentCountColor;
    }

    public void setCurrentCountColor(int currentCountColor) {
        this.mCurrentCountColor = currentCountColor;
    }

    public int getCurrentCountSize() {
        return mCurrentCountSize;
    }

    public void setCurrentCountSize(int currentCountSize) {
        this.mCurrentCountSize = currentCountSize;
    }

    public int getSplitColor() {
        return mSplitColor;
    }

    public void setSplitColor(int mSplitColor) {
        this.mSplitColor = mSplitColor;
    }

    public int getSplitSize() {
        return mSplitSize;
    }

    public void setSplitSize(int mSplitSize) {
        this.mSplitSize = mSplitSize;
    }

    public int getMaxCountColor() {
        return mMaxCountColor;
    }

    public void setMaxCountColor(int mMaxCountColor) {
        this.mMaxCountColor = mMaxCountColor;
    }

    public int getMaxCountSize() {
        return mMaxCountSize;
    }

    public void setMaxCountSize(int mMaxCountSize) {
        this.mMaxCountSize = mMaxCountSize;
    }

    public int getPrefixColor() {
        return mPrefixColor;
    }

    public void setPrefixColor(int mPrefixColor) {
        this.mPrefixColor = mPrefixColor;
    }

    public int getPrefixSize() {
        return mPrefixSize;
    }

    public void setPrefixSize(int mPrefixSize) {
        this.mPrefixSize = mPrefixSize;
    }

    public int getSuffixColor() {
        return mSuffixColor;
    }

    public void setSuffixColor(int mSuffixColor) {
        this.mSuffixColor = mSuffixColor;
    }

    public int getSuffixSize() {
        return mSuffixSize;
    }

    public void setSuffixSize(int mSuffixSize) {
        this.mSuffixSize = mSuffixSize;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public void setMarginRight(int mMarginRight) {
        this.mMarginRight = mMarginRight;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public void setMarginBottom(int mMarginBottom) {
        this.mMarginBottom = mMarginBottom;
    }

    public String getSplitText() {
        return mSplitText;
    }

    public void setSplitText(String mSplitText) {
        this.mSplitText = mSplitText;
    }

    public String getPrefixText() {
        return mPrefixText;
    }

    public void setPrefixText(String mPrefixText) {
        this.mPrefixText = mPrefixText;
    }

    public String getSuffixText() {
        return mSuffixText;
    }

    public void setSuffixText(String mSuffixText) {
        this.mSuffixText = mSuffixText;
    }

    public boolean isCenterVertical() {
        return mCenterVertical;
    }

    public void setCenterVertical(boolean mCenterVertical) {
        this.mCenterVertical = mCenterVertical;
    }

    /**
     * Reads every styling field from the CountEditText styleable; a value left unset in XML keeps
     * the field's default.
     */
    private void analyzeAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CountEditText);

        // The first size read applies to all five pieces, and the five reads that follow override
        // single pieces. For example, a shared 30px with only a 40px override for the current
        // count gives 40 for the count and 30 for the rest.
        int tempSize = typedArray.getDimensionPixelSize(3, NOT_DEFINE);
        if (tempSize != NOT_DEFINE) {
            mCurrentCountSize = tempSize;
            mSplitSize = tempSize;
            mMaxCountSize = tempSize;
            mPrefixSize = tempSize;
            mSuffixSize = tempSize;
        }
        tempSize = typedArray.getDimensionPixelSize(5, NOT_DEFINE);
        if (tempSize != NOT_DEFINE) {
            mCurrentCountSize = tempSize;
        }
        tempSize = typedArray.getDimensionPixelSize(7, NOT_DEFINE);
        if (tempSize != NOT_DEFINE) {
            mSplitSize = tempSize;
        }
        tempSize = typedArray.getDimensionPixelSize(9, NOT_DEFINE);
        if (tempSize != NOT_DEFINE) {
            mMaxCountSize = tempSize;
        }
        tempSize = typedArray.getDimensionPixelSize(11, NOT_DEFINE);
        if (tempSize != NOT_DEFINE) {
            mPrefixSize = tempSize;
        }
        tempSize = typedArray.getDimensionPixelSize(13, NOT_DEFINE);
        if (tempSize != NOT_DEFINE) {
            mSuffixSize = tempSize;
        }

        // Colours follow the same pattern as sizes: one value for all pieces, then per-piece
        // overrides.
        int tempColor = typedArray.getColor(2, NOT_DEFINE);
        if (tempColor != NOT_DEFINE) {
            mCurrentCountColor = tempColor;
            mSplitColor = tempColor;
            mMaxCountColor = tempColor;
            mPrefixColor = tempColor;
            mSuffixColor = tempColor;
        }
        tempColor = typedArray.getColor(4, NOT_DEFINE);
        if (tempColor != NOT_DEFINE) {
            mCurrentCountColor = tempColor;
        }
        tempColor = typedArray.getColor(6, NOT_DEFINE);
        if (tempColor != NOT_DEFINE) {
            mSplitColor = tempColor;
        }
        tempColor = typedArray.getColor(8, NOT_DEFINE);
        if (tempColor != NOT_DEFINE) {
            mMaxCountColor = tempColor;
        }
        tempColor = typedArray.getColor(10, NOT_DEFINE);
        if (tempColor != NOT_DEFINE) {
            mPrefixColor = tempColor;
        }
        tempColor = typedArray.getColor(12, NOT_DEFINE);
        if (tempColor != NOT_DEFINE) {
            mSuffixColor = tempColor;
        }

        // Unset margins fall back to 0.
        mMarginRight = typedArray.getDimensionPixelSize(0, NOT_LIMIT);
        mMarginBottom = typedArray.getDimensionPixelSize(1, NOT_LIMIT);

        // A missing or empty separator falls back to "/". Prefix and suffix fall back to empty
        // strings, which the draw methods then skip.
        mSplitText = typedArray.getString(14);
        if (TextUtils.isEmpty(mSplitText)) {
            mSplitText = DEFAULT_SPLIT_TEXT;
        }
        mPrefixText = typedArray.getString(15);
        if (TextUtils.isEmpty(mPrefixText)) {
            mPrefixText = DEFAULT_PREFIX_TEXT;
        }
        mSuffixText = typedArray.getString(16);
        if (TextUtils.isEmpty(mSuffixText)) {
            mSuffixText = DEFAULT_SUFFIX_TEXT;
        }

        // An unset limit reads as 0, so the field neither trims nor draws a notice.
        mMaxCount = typedArray.getInt(17, NOT_LIMIT);
        mCenterVertical = typedArray.getBoolean(18, false);
    }

    /**
     * Builds one anti-aliased Paint per piece from the current size and colour fields. Later
     * changes to those fields do not reach these paints, except the current count colour, which
     * drawCurrentCountText reapplies on every draw.
     */
    private void initPaint() {
        mCurrentCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurrentCountPaint.setTextSize(mCurrentCountSize);
        mCurrentCountPaint.setColor(mCurrentCountColor);

        mSplitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSplitPaint.setTextSize(mSplitSize);
        mSplitPaint.setColor(mSplitColor);

        mMaxCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaxCountPaint.setTextSize(mMaxCountSize);
        mMaxCountPaint.setColor(mMaxCountColor);

        mPrefixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPrefixPaint.setTextSize(mPrefixSize);
        mPrefixPaint.setColor(mPrefixColor);

        mSuffixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSuffixPaint.setTextSize(mSuffixSize);
        mSuffixPaint.setColor(mSuffixColor);
    }

    /**
     * Only afterTextChanged acts. It runs after each edit and cuts the Editable back to mMaxCount
     * characters.
     */
    private TextWatcher createTextWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No limit is set.
                if (mMaxCount <= 0) {
                    return;
                }
                // Number of characters past the limit; zero or less means the text fits.
                int minusCount = s.length() - mMaxCount;
                if (minusCount <= 0) {
                    return;
                }
                Toast.makeText(getContext(), "超过限制啦~~", Toast.LENGTH_SHORT).show();
                // Deleting inside afterTextChanged triggers this watcher again. The second pass
                // sees length at or below max and returns, so the toast shows once per overflow.
                int end = mMaxCount;
                // If the last kept char is the first half of a surrogate pair, the cut moves one
                // char earlier so the pair is not split. With a limit of 5 and a high surrogate at
                // index 4, end becomes 4 and only 4 chars remain.
                if (Character.isHighSurrogate(s.charAt(end - 1))) {
                    end--;
                }
                s.delete(end, s.length());
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawNoticeText(canvas);
    }

    /**
     * Drawing cursor shared by drawNoticeText and drawText. Each piece moves x left by its own
     * width, so the calls must run in right-to-left order.
     */
    private float x;
    private float y;

    /**
     * Sets the cursor at the notice's right edge and baseline, then draws each piece leftward from
     * there.
     */
    private void drawNoticeText(Canvas canvas) {
        if (!shouldDrawNoticeText()) {
            return;
        }

        // Pieces are drawn right to left, starting at the bottom-right corner
        x = getScrollX() + getWidth() - mMarginRight;
        // The baseline starts at the view's bottom edge. With centring it becomes half the height
        // plus half the count size, so a 100px view with a 26px count gives 50 + 13 = 63.
        y = getHeight();
        if (mCenterVertical) {
            y = y / 2f + mCurrentCountSize / 2;
        }
        // Adding the scroll offset keeps the notice fixed in the visible area while the text
        // scrolls. The bottom margin then lifts the baseline.
        y += getScrollY() - mMarginBottom;

        // With the default empty prefix and suffix, a limit of 20 and 7 chars typed, this draws
        // "7/20" flush against the right margin.
        drawSuffixText(canvas);
        drawMaxCountText(canvas);
        drawSplitText(canvas);
        drawCurrentCountText(canvas);
        drawPrefixText(canvas);
    }

    private boolean shouldDrawNoticeText() {
        return mMaxCount > NOT_LIMIT;
    }

    /**
     * An empty suffix is skipped and leaves x unchanged.
     */
    private void drawSuffixText(Canvas canvas) {
        String suffixText = mSuffixText;
        if (TextUtils.isEmpty(suffixText)) {
            return;
        }
        drawText(canvas, suffixText, mSuffixPaint);
    }

    private void drawMaxCountText(Canvas canvas) {
        String tempText = String.valueOf(mMaxCount);
        drawText(canvas, tempText, mMaxCountPaint);
    }

    private void drawSplitText(Canvas canvas) {
        String tempText = mSplitText;
        drawText(canvas, tempText, mSplitPaint);
    }

    /**
     * The count is the UTF-16 length, the same measure the watcher trims by, so a surrogate pair
     * counts as 2. The count turns red once it reaches the limit and goes back to the base colour
     * below it.
     */
    private void drawCurrentCountText(Canvas canvas) {
        int currentCount = getText().toString().length();
        String tempText = String.valueOf(currentCount);
        if (currentCount >= mMaxCount) {
            mCurrentCountPaint.setColor(0xffff0000);
        } else {
            mCurrentCountPaint.setColor(mCurrentCountColor);
        }
        drawText(canvas, tempText, mCurrentCountPaint);
    }

    private void drawPrefixText(Canvas canvas) {
        String prefixText = mPrefixText;
        if (TextUtils.isEmpty(prefixText)) {
            return;
        }
        drawText(canvas, prefixText, mPrefixPaint);
    }

    /**
     * Moves the cursor left by the text width first, so the text's left edge lands there and its
     * right edge meets the piece drawn before it.
     */
    private void drawText(Canvas canvas, String text, Paint paint) {
        x -= getTextWidth(text, paint);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Sums each char's width rounded up, so the result is a whole number that is never less than
     * the exact width. For example, widths of 7.2 and 7.9 give 8 + 8 = 16. Empty text gives 0.
     */
    private int getTextWidth(String text, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        float[] tempWidths = new float[text.length()];
        int finalWidth = 0;
        paint.getTextWidths(text, tempWidths);
        for (int i = 0; i < tempWidths.length; i++) {
            finalWidth += Math.ceil(tempWidths[i]);
        }
        return finalWidth;
    }
}
