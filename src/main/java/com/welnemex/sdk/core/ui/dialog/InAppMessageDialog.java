package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A game news message shown in the game. An important one must be acknowledged with its button;
 * the others close on back or a touch outside.
 */
public class InAppMessageDialog {

    /**
     * An important message is not cancelable, so back and touches outside do nothing. The OK
     * button has no listener and just dismisses the dialog.
     */
    public static void show(Activity activity, String title, String content, boolean important) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(!important)
                .create();
        dialog.show();
    }
}
