/*
 * A dialog listing the recent words from the activity's getRecents list. Tapping a word closes the
 * dialog and asks the activity to translate it. Clear history empties that same list in place and
 * redraws. showHistory switches between the list and the empty-history text, and it runs on every
 * onStart and after each clear.
 */
package com.allario.dictlib;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class DlgRecent extends Dialog
{
    /**
     * Fetched once in the constructor; clearing calls clear() on this object rather than replacing
     * it.
     */
    private List<String> mList;
    private ListView mListView;
    private TextView mTextView;
    private Button mBtnClearHistory;
    private DictBaseActivity mDictBaseActivity;

    public DlgRecent(DictBaseActivity dictBaseActivity)
    {
        super(dictBaseActivity);
        mDictBaseActivity = dictBaseActivity;
        mList = mDictBaseActivity.getRecents();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(R.string.history_title);
        setContentView(R.layout.dlg_recent);

        ImageButton btnHistoryClose = (ImageButton) findViewById(R.id.historyClose);
        btnHistoryClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        mBtnClearHistory = (Button) findViewById(R.id.clearHistory);
        mBtnClearHistory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // If the list is null, nothing is cleared and showHistory shows the empty state.
                if (mList != null)
                    mList.clear();
                showHistory();
            }
        });

        mTextView = (TextView) findViewById(R.id.historyIsEmpy);
        mListView = (ListView) findViewById(R.id.historyList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int idx, long rowId)
            {
                dismiss();
                // idx indexes mList directly, because the adapter shows mList in its own order.
                String text = mList.get(idx);
                mDictBaseActivity.translate(text, false);
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        showHistory();
    }

    protected void showHistory()
    {
        if (mList != null && mList.size() > 0)
        {
            // A new adapter is built on every call, wrapping mList itself.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mDictBaseActivity, android.R.layout.simple_list_item_1, android.R.id.text1, mList);
            mListView.setAdapter(adapter);

            mListView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.INVISIBLE);
            mBtnClearHistory.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE hides these views but keeps their space in the layout.
            mListView.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.VISIBLE);
            mBtnClearHistory.setVisibility(View.INVISIBLE);
        }
    }
}
