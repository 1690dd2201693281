package com.zalvedor.permission;

import java.util.List;

/**
 * Answer to one MCorePermissionBuilder request.
 */
public interface MCorePermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
