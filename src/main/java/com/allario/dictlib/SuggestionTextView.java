/*
 * A custom view that draws only its key string, at the key text size, offset by its own padding
 * fields. setText stores both a key and a value, but onDraw only uses the key. The measured height
 * is at least three times the key text size, plus the top and bottom padding. Text sizes come from
 * dimension resources, read once when the view is constructed.
 */
package com.allario.dictlib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SuggestionTextView extends View
{
    private Paint mPaint;
    /**
     * Starts empty so onDraw can call length() before setText; a key passed to setText must not be
     * null.
     */
    private String mKeyText = "";
    private String mValText = "";

    /**
     * These are separate from View's built-in padding, and only these fields are read by onMeasure
     * and onDraw.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    private int keyTextSize = 0;
    private int valTextSize = 0;

    private Context mContext;
    private int mTextSize;

    public SuggestionTextView(Context context)
    {
        super(context);
        initialize(context);
    }

    public SuggestionTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public void setText(String key, String val)
    {
        mKeyText = key;
        mValText = val;
    }

    private void initialize(Context context)
    {
        mContext = getContext();
        mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.LEFT);

        Resources resources = context.getResources();
        // Both sizes are read in pixels.
        keyTextSize = resources.getDimensionPixelSize(R.dimen.search_text_size);
        valTextSize = resources.getDimensionPixelSize(R.dimen.search_text_size_small);
    }

    public void setPaddingLeft(int padding)
    {
        paddingLeft = padding;
    }
    public void setPaddingRight(int padding)
    {
        paddingRight = padding;
    }
    public void setPaddingBottom(int padding)
    {
        paddingBottom = padding;
    }
    public void setPaddingTop(int padding)
    {
        paddingTop = padding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); // To set MeasuredWidth

        int width = getMeasuredWidth();

        // height is at least three times the key text size
        int height = Math.max(keyTextSize*3, getSuggestedMinimumHeight());
        // For example, a key size of 20, no suggested minimum and padding of 5 and 5 give max(60,
        // 0) + 10 = 70.
        height += paddingTop + paddingBottom;

        setMeasuredDimension(width, height);
    }

     @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // text origin
        int x = paddingLeft;
        // The text is drawn a quarter of the key size above this y. With paddingTop 5 and size 20,
        // that is 5 + 20 - 5 = 20.
        int y = paddingTop + keyTextSize;

        mPaint.setTextSize(keyTextSize);
        Rect rect= new Rect();
        mPaint.getTextBounds(mKeyText, 0, mKeyText.length(), rect);

        // An empty key draws nothing.
        if(mKeyText.length()>0)
            canvas.drawText(mKeyText, x, y - keyTextSize/4, mPaint);
    }

}
