/*
 * Prints the backend address, the launched activity's class and the texts in its window to
 * standard output, then does the same for a dialog on top. Nothing is asserted.
 */
package com.ld.hotpot;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app against the backend stand-in, launches the manifest's
 * launcher activity under Robolectric and prints what a user would see. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("backend stand-in: " + ScreenDriver.server().url());
        Activity activity = ScreenDriver.launch();
        System.out.println("showing: " + activity.getClass().getName());
        System.out.println("  " + ScreenDriver.texts(activity.getWindow().getDecorView()));
        Dialog dialog = ScreenDriver.dialog();
        // ScreenDriver.dialog() may return null when no dialog is showing, and reading the window
        // of a null dialog would throw.
        if (dialog != null) {
            System.out.println("on top: " + dialog.getClass().getName());
            System.out.println("  " + ScreenDriver.texts(dialog.getWindow().getDecorView()));
        }
    }
}
