// Stand-in for Dexter (2.x static API): checkPermission asks the Android context whether the permission is granted and tells the listener;
// it shows no system prompt, so a permission that is not granted is reported denied (not permanently).
package com.karumi.dexter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public final class Dexter {

    private static Context appContext;
    private static boolean ongoing;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isRequestOngoing() {
        return ongoing;
    }

    public static void checkPermission(PermissionListener listener, String permission) {
        if (ongoing) throw new IllegalStateException("Only one Dexter request at a time is allowed");
        ongoing = true;
        try {
            PermissionRequest request = new PermissionRequest(permission);
            // The rationale callback is never called here, and no system prompt is shown.
            if (context().checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionGranted(new PermissionGrantedResponse(request));
            } else {
                listener.onPermissionDenied(new PermissionDeniedResponse(request, false));
            }
        } finally {
            // Cleared before returning, unlike the real Dexter, where the request stays ongoing
            // while the prompt is shown.
            ongoing = false;
        }
    }

    // Without initialize, the running application is used.
    private static Context context() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Dexter.initialize(context) was not called", e);
            }
            if (appContext == null) throw new IllegalStateException("Dexter.initialize(context) was not called");
        }
        return appContext;
    }
}
