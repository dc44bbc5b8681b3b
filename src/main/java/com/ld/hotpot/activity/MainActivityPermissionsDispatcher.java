/*
 * Runs the location-permission flow for MainActivity. locationWithPermissionCheck calls location()
 * at once when ACCESS_FINE_LOCATION is already held. Otherwise it shows the activity's rationale
 * popup, which carries a request object, or asks the system directly. The system's answer comes
 * back through MainActivity.onRequestPermissionsResult into onRequestPermissionsResult here. That
 * method either calls location() or picks one of the two denial messages.
 */
package com.ld.hotpot.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * Request code checked in onRequestPermissionsResult. Results with any other code are ignored.
     */
    private static final int REQUEST_LOCATION = 0;

    private static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    private MainActivityPermissionsDispatcher() {
    }

    static void locationWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
            target.location();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
                target.showRationaleForLocation(new MainActivityLocationPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
            }
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.location();
                } else {
                    // After a denial, no rationale means the system will not prompt again, so the
                    // never-ask message is shown. Otherwise the plain denial message is shown.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the rationale popup. It holds the activity only weakly, so a pending popup does
     * not keep the activity alive. If the activity has already been collected, both actions do
     * nothing.
     */
    private static final class MainActivityLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<MainActivity> weakTarget;

        private MainActivityLocationPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
