/*
 * Extends UnionApplication; its onCreate calls the parent first and then logs with MainActivity's
 * tag.
 */
package com.weltabex.llzj;

import android.util.Log;

import com.galratro.core.UnionApplication;

/**
 * 必须实现的Application。
 */
public class MyApplication extends UnionApplication {

	public static String TAG = "h5gamecnApp_TAG";
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "==application onCreate==");
    }
}
