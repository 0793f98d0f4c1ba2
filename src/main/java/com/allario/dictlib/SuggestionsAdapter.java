/*
 * An adapter over a flat list of pairs: each even index holds a word and the odd index after it
 * holds that word's extra text. getCount and getItem treat each pair as one row, and getItem
 * returns the word. getView reuses or builds a single-line TextView and shows the word followed by
 * the extra text, small and grey, rendered through Html.fromHtml. The text sizes are read once in
 * the constructor.
 */
package com.allario.dictlib;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SuggestionsAdapter extends BaseAdapter
{
    public ArrayList<String> mList;
    private final Context mContext;

    private int leftPadding;

    private int textSize;
    private int textMinHeight;
    private int textPadding;


    SuggestionsAdapter(Context c)
    {
        mContext = c;
        initialze(c);
    }

    @Override public int getCount()
    {
        // Counts pairs; an odd element left over at the end is not counted, so a size of 5 gives
        // 2.
        return mList==null? 0 : mList.size()/2;
    }

    @Override public String getItem(int position)
    {
        // Position 1 maps to index 2, the word of the second pair.
        return mList==null? null : mList.get(position*2);
    }

    @Override public long getItemId(int position)
    {
        return position;
    }

    public void setLeftPadding(int leftPadding)
    {
        this.leftPadding = leftPadding;
    }

    // returns a TextView for each item, reusing convertView when given
    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        // Styling and padding are set only on new views; a reused view keeps the leftPadding it
        // was created with.
        TextView v = (TextView) convertView;
        if (v == null)
        {
            v = new TextView(mContext);
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            v.setGravity(Gravity.CENTER_VERTICAL);
            v.setMinimumHeight(textMinHeight);
            v.setSingleLine(true);
            v.setEllipsize(TextUtils.TruncateAt.END);

            v.setPadding(leftPadding + textPadding, 0, 0, 0);
            v.setBackgroundResource(R.drawable.list_selector);
        }

        // For example, the pair ("run", "verb") shows "run" followed by "verb" in small grey text.
        String t = mList.get(2*position) + " <small><font color='#a0a0a0'>"+mList.get(2*position+1)+"</font></small>";
        v.setText(Html.fromHtml(t));

        return v;
    }

    private void initialze(Context context)
    {
        Resources res = context.getResources();
        textSize = res.getDimensionPixelSize(R.dimen.search_text_size);
        textMinHeight = res.getDimensionPixelSize(R.dimen.suggestionMinHeight);
        textPadding = res.getDimensionPixelSize(R.dimen.text_padding);
    }

}
