/*
 * A dialog of four actions: share a link on Facebook, post a status on Twitter, show the about
 * page, and send feedback by email. Each action first dismisses the dialog and then goes through
 * the owning activity, which starts the intent or shows the HTML. onCreate binds the views and
 * their listeners. onStart runs after it, so the button fields are already set when it measures
 * each button at its natural width and gives all four the widest one, so they line up.
 */
package com.allario.dictlib;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import java.net.URLEncoder;

public class DlgMore extends Dialog
{
    /**
     * The activity that opened the dialog; every action starts its intent or shows HTML through it
     * once the dialog is closed.
     */
    private final DictBaseActivity mDictBaseActivity;
    private Button btnFacebook;
    private Button btnTwitter;
    private Button btnInfo;
    private Button btnFeedback;

    public DlgMore(DictBaseActivity dictBaseActivity)
    {
        super(dictBaseActivity);
        mDictBaseActivity = dictBaseActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView; calling it after the content is
        // set throws an AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_more);

        ImageButton btnClose = (ImageButton) findViewById(R.id.dialogClose);
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        btnFacebook = (Button) findViewById(R.id.dialogFacebook);
        btnTwitter  = (Button) findViewById(R.id.dialogTwitter);
        btnInfo     = (Button) findViewById(R.id.dialogInfo);
        btnFeedback = (Button) findViewById(R.id.dialogFeedback);

        btnFacebook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Dismissing before the intent starts means the dialog is not still showing over
                // the activity when the user comes back.
                dismiss();
                String url = "http://www.facebook.com/sharer.php?u=";
                // The shared link is encoded as a single query value, so its colon and slashes
                // become percent escapes.
                url += URLEncoder.encode("http://www.dictionary-app.example");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mDictBaseActivity.startActivity(intent);
            }
        });

        btnTwitter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dismiss();
                String url = "http://twitter.com/home?status=";
                String twitt = "I am using an English-Armenian Dictionary mobile app and thought you might like it too. See it here: http://www.dictionary-app.example";
                // The whole message becomes one query value: spaces turn into '+' and the colon
                // becomes %3A.
                url += URLEncoder.encode(twitt);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mDictBaseActivity.startActivity(intent);
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dismiss();
                mDictBaseActivity.showHtml(mDictBaseActivity.getResources().getString(R.string.aboutHtml));
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // EXTRA_EMAIL takes a String array of recipients, and createChooser lets the user
                // pick which app sends the message, under an empty title.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@dictionary-app.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android English-Armenian Dictionary Feedback");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                mDictBaseActivity.startActivity(Intent.createChooser(emailIntent, ""));
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // An UNSPECIFIED spec with size 0 puts no limit on the button, so each one reports the
        // width its own text and padding need.
        int measuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        btnFacebook.measure(measuredSpec, measuredSpec);
        btnTwitter.measure(measuredSpec, measuredSpec);
        btnInfo.measure(measuredSpec, measuredSpec);
        btnFeedback.measure(measuredSpec, measuredSpec);

        int wFacebook = btnFacebook.getMeasuredWidth();
        int wTwitter  = btnTwitter.getMeasuredWidth();
        int wInfo     = btnInfo.getMeasuredWidth();
        int wFeedback = btnFeedback.getMeasuredWidth();

        // Takes the widest of the four; for example, widths of 180, 150, 120 and 210 give 210.
        int w = Math.max(wFeedback, Math.max(wInfo, Math.max(wFacebook, wTwitter)));
        // If w is 0, the layout widths are left as they are.
        if (w > 0) {
            // The Facebook button's params object, with its width set to w, is handed to all four
            // buttons.
            ViewGroup.LayoutParams frame = btnFacebook.getLayoutParams();
            frame.width = w;
            btnFacebook.setLayoutParams(frame);
            btnTwitter.setLayoutParams(frame);
            btnInfo.setLayoutParams(frame);
            btnFeedback.setLayoutParams(frame);
        }
    }
}
