/*
 * Gates MyCodesActivity.save() behind the two external-storage permissions.
 * saveWithPermissionCheck saves at once when both are held, shows the activity's rationale dialog
 * when the system asks for one, and otherwise requests the permissions. The activity must forward
 * onRequestPermissionsResult here, so that a grant leads to save() and a refusal leads to one of
 * the two denial callbacks.
 */
package com.ld.hotpot.activity.user;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Call `{@code MyCodesActivityPermissionsDispatcher.saveWithPermissionCheck(activity)}` to check permission
 * and perform the action according to the permission grants.
 */
final class MyCodesActivityPermissionsDispatcher {
    private static final String[] PERMISSION_SAVE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Request code used to match the result in onRequestPermissionsResult; any other code is
     * ignored.
     */
    private static final int REQUEST_SAVE = 1;

    private MyCodesActivityPermissionsDispatcher() {
    }

    static void saveWithPermissionCheck(MyCodesActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVE)) {
            target.save();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVE)) {
                target.showRationaleForStorage(new MyCodesActivitySavePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SAVE, REQUEST_SAVE);
            }
        }
    }

    static void onRequestPermissionsResult(MyCodesActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVE:
                // verifyPermissions is true only when every entry in grantResults is granted, so
                // granting just one of the two permissions still counts as denied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.save();
                } else {
                    // After a refusal, the absence of a rationale means the user chose not to be
                    // asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVE)) {
                        target.showNeverAskForStorage();
                    } else {
                        target.showDeniedForStorage();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class MyCodesActivitySavePermissionRequest implements PermissionRequest {
        /**
         * Held weakly so that a pending rationale dialog does not keep a finished activity alive;
         * proceed and cancel do nothing once the activity has been collected.
         */
        private final WeakReference<MyCodesActivity> weakTarget;

        private MyCodesActivitySavePermissionRequest(MyCodesActivity target) {
            this.weakTarget = new WeakReference<MyCodesActivity>(target);
        }

        @Override
        public void proceed() {
            MyCodesActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SAVE, REQUEST_SAVE);
        }

        @Override
        public void cancel() {
            MyCodesActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }
}
