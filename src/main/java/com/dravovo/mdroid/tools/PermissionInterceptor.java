package com.dravovo.mdroid.tools;

import com.hjq.permissions.IPermissionInterceptor;

/**
 * The app's XXPermissions interceptor: results go straight to the caller's callback, which shows
 * any message itself (callers stay silent on an ordinary denial).
 */
public class PermissionInterceptor implements IPermissionInterceptor {
}
