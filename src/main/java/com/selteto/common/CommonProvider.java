/*
 * A content provider used only for its onCreate. The system runs this on the main thread when the
 * process starts, before Application.onCreate. It hands the context to Common.init. All queries
 * and changes return null or 0.
 */
package com.selteto.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Starts Common with the application when the app process starts, before any activity (the
 * splash included), as the manifest declares it. It serves no data.
 */
public class CommonProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // This is the provider's context; Common.init turns it into the application context.
        Common.get().init(getContext());
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
