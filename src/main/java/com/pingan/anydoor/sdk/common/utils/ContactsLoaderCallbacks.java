/*
 * Loader callbacks that query the given contact Uri for display name and phone number, and report
 * the first row to the module callback as JSON. A failure is reported when the query returns no
 * rows, and any cursor or JSON exception is passed on as its text.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.pingan.anydoor.route.IModuleCallback;

import org.json.JSONObject;

/**
 * 读取通讯录选中的电话条目，以 {"name","phoneNumber"} 回调
 */
public class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private final IModuleCallback mCallback;
    private final Activity mActivity;
    private final Uri mUri;

    public ContactsLoaderCallbacks(IModuleCallback callback, Activity activity, Uri uri) {
        mCallback = callback;
        mActivity = activity;
        mUri = uri;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The projection order matters: index 0 is the name and index 1 the number read in
        // onLoadFinished.
        return new CursorLoader(mActivity, mUri, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // With no callback there is nowhere to report, so the cursor is not read.
        if (mCallback == null) {
            return;
        }
        try {
            // Only the first row is used; a null or empty cursor reports failure.
            if (cursor != null && cursor.moveToFirst()) {
                JSONObject result = new JSONObject();
                result.put("name", cursor.getString(0));
                result.put("phoneNumber", cursor.getString(1));
                mCallback.callback(true, result.toString());
            } else {
                mCallback.callback(false, "no contact");
            }
        } catch (Exception e) {
            mCallback.callback(false, e.toString());
        }
    }

    /**
     * Nothing from the cursor is kept, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
