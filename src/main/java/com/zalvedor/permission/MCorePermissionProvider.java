package com.zalvedor.permission;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Holds nothing: it only hands the application context to MCorePermissionUtil when the app starts,
 * since MCorePermission.create() is called without one.
 */
public class MCorePermissionProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Providers are created before Application.onCreate, so the context is in place before app
        // code runs. Keeping the application context holds no activity.
        MCorePermissionUtil.context = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This provider serves no data: query, insert, update and delete do nothing.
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
