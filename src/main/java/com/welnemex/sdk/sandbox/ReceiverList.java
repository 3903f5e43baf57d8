/*
 * Holds a fixed table of broadcast receiver descriptions, each a class name with enabled, exported
 * and permission settings. The constructor rebuilds the table in a static field and getList hands
 * out that same list, so all instances share the latest build.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;
import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiverList {
    public static class Receiver {
        String name;
        boolean enabled;
        boolean exported;
        String permission;

        /**
         * With null input every field keeps its default: null name and permission, and both flags
         * false.
         */
        public Receiver(ActivityInfo info) {
            if (info != null) {
                name = info.name;
                enabled = info.enabled;
                exported = info.exported;
                permission = info.permission;
            }
        }

        /**
         * Setters return this so an entry can be built in one chained expression, as the
         * constructor does.
         */
        public Receiver setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Receiver setExported(boolean exported) {
            this.exported = exported;
            return this;
        }

        public Receiver setPermission(String permission) {
            this.permission = permission;
            return this;
        }

        public Receiver(String name, boolean enabled, boolean exported, String permission) {
            super();
            this.name = name;
            this.enabled = enabled;
            this.exported = exported;
            this.permission = permission;
        }

        /**
         * Leaves both flags false and permission null unless a setter changes them.
         */
        public Receiver(String name) {
            super();
            this.name = name;
        }
    }

    private static List<Receiver> receivers;

    public ReceiverList(Context context) {

        // Replacing the shared list rather than appending to it means repeated construction does
        // not duplicate entries.
        receivers = new ArrayList();

        // With no setEnabled call this entry stays enabled=false while being exported with the
        // given permission.
        receivers.add(new Receiver("com.adjust.sdk.AdjustReferrerReceiver")
                .setExported(true)
                .setPermission("android.permission.INSTALL_PACKAGES"));

        receivers.add(new Receiver("com.google.firebase.iid.FirebaseInstanceIdReceiver")
                .setExported(true)
                .setPermission("com.google.android.c2dm.permission.SEND")
        );
        receivers.add(new Receiver("com.google.android.gms.measurement.AppMeasurementReceiver")
                .setEnabled(true)
                .setExported(false));
        receivers.add(new Receiver("com.google.android.gms.measurement.AppMeasurementInstallReferrerReceiver")
                .setEnabled(true)
                .setExported(true)
                .setPermission("android.permission.INSTALL_PACKAGES"));
        receivers.add(new Receiver("com.facebook.CurrentAccessTokenExpirationBroadcastReceiver")
                .setExported(false));
        receivers.add(new Receiver("com.welnemex.sdk.component.TwitterTweetsBroadcastReceiver")
                .setExported(false));
        receivers.add(new Receiver("com.vungle.warren.NetworkStateReceiver")
                .setEnabled(false)
                .setExported(true));
        receivers.add(new Receiver("com.amazon.device.iap.ResponseReceiver")
                .setExported(true));
    }

    /**
     * Returns the shared list itself, so a caller's changes are seen by every other holder.
     */
    public List<Receiver> getList()
    {
        return receivers;
    }
}
