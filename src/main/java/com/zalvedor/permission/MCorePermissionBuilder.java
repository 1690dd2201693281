package com.zalvedor.permission;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Fluent builder for one permission request. T is the concrete subclass, so every setter returns
 * it and chained calls keep the subclass's own methods.
 */
public abstract class MCorePermissionBuilder<T extends MCorePermissionBuilder<T>> {

    private MCorePermissionListener listener;
    private String[] permissions;
    private CharSequence deniedTitle;
    private CharSequence deniedMessage;
    private CharSequence gotoSettingButtonText;
    private CharSequence deniedCloseButtonText = "close";

    public T setPermissionListener(MCorePermissionListener listener) {
        this.listener = listener;
        return (T) this;
    }

    public T setPermissions(String... permissions) {
        this.permissions = permissions;
        return (T) this;
    }

    public T setDeniedTitle(CharSequence deniedTitle) {
        this.deniedTitle = deniedTitle;
        return (T) this;
    }

    public T setDeniedMessage(CharSequence deniedMessage) {
        this.deniedMessage = deniedMessage;
        return (T) this;
    }

    public T setGotoSettingButtonText(CharSequence gotoSettingButtonText) {
        this.gotoSettingButtonText = gotoSettingButtonText;
        return (T) this;
    }

    public T setDeniedCloseButtonText(CharSequence deniedCloseButtonText) {
        this.deniedCloseButtonText = deniedCloseButtonText;
        return (T) this;
    }

    /**
     * Throws when no listener or no permissions were set. Answers at once when nothing is denied;
     * otherwise opens MCorePermissionActivity for the denied permissions only.
     */
    protected void requestPermissions() {
        if (listener == null) {
            throw new IllegalArgumentException("You must setPermissionListener() on MCorePermission");
        }
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("You must setPermissions() on MCorePermission");
        }

        // Below API 23 this list is always empty, because isDenied returns false there.
        List<String> deniedPermissions = MCorePermissionUtil.getDeniedPermissions(permissions);
        if (deniedPermissions.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }

        Context context = MCorePermissionUtil.getContext();
        // The listener cannot travel in the Intent, so it is handed over through a static field. A
        // later request replaces it.
        MCorePermissionActivity.listener = listener;
        Intent intent = new Intent(context, MCorePermissionActivity.class);
        intent.putExtra(MCorePermissionActivity.EXTRA_PERMISSIONS, deniedPermissions.toArray(new String[0]));
        intent.putExtra(MCorePermissionActivity.EXTRA_DENIED_TITLE, deniedTitle);
        intent.putExtra(MCorePermissionActivity.EXTRA_DENIED_MESSAGE, deniedMessage);
        intent.putExtra(MCorePermissionActivity.EXTRA_SETTING_BUTTON_TEXT, gotoSettingButtonText);
        intent.putExtra(MCorePermissionActivity.EXTRA_CLOSE_BUTTON_TEXT, deniedCloseButtonText);
        // NEW_TASK is needed because the context is the application context, not an activity.
        // NO_HISTORY keeps the screen off the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }
}
