/*
 * An Application subclass that, when the process starts, stores itself and the private preferences
 * file in static fields for the rest of the app. It then installs Dbg's default uncaught-exception
 * handler and logs fourteen "." lines.
 */
package com.allario.dictlib;

import android.app.Application;
import android.content.SharedPreferences;

public class MyApplication extends Application
{
    /**
     * Null until onCreate has run.
     */
    public static MyApplication theApp;
    public static SharedPreferences preferences;

    public final static String PREF_FILE_NAME = "PrefFile";

    public static boolean licenseChecked = false;

    @Override
    public void onCreate()
    {
        super.onCreate();
        theApp = this;
        preferences = this.getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);

        Dbg.setDefaultUncaughtExceptionHandler();

        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
        Dbg.d(".");
    }
}
