package com.samsung.android.sdk.richnotification;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the manager that sends rich notifications to a connected wearable: the stand-in
 * wearable keeps what is notified, by uuid, until it is dismissed.
 */
public class SrnRichNotificationManager {

    /** The notifications the wearable shows. */
    public static final Map<UUID, SrnRichNotification> shown = new LinkedHashMap<>();

    private boolean started;

    public SrnRichNotificationManager(Context context) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public UUID notify(SrnRichNotification notification) {
        if (started) {
            shown.put(notification.getUuid(), notification);
        }
        return notification.getUuid();
    }

    public void dismiss(UUID uuid) {
        if (started) {
            shown.remove(uuid);
        }
    }
}
