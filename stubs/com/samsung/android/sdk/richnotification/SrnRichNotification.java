/*
 * Nothing is sent or checked here: each setter only stores its value in a public field that a test
 * can read.
 */
package com.samsung.android.sdk.richnotification;

import android.content.Context;

import com.samsung.android.sdk.richnotification.templates.SrnStandardTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for a rich notification: keeps its content for the stand-in wearable. */
public class SrnRichNotification {

    public enum AlertType { VIBRATION, SILENCE }

    private final UUID uuid;
    public String title;
    public SrnImageAsset icon;
    public SrnStandardTemplate primaryTemplate;
    public AlertType alertType = AlertType.VIBRATION;
    public final List<SrnAction> actions = new ArrayList<>();

    public SrnRichNotification(Context context, UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(SrnImageAsset icon) {
        this.icon = icon;
    }

    public void setPrimaryTemplate(SrnStandardTemplate template) {
        primaryTemplate = template;
    }

    public void setAlertType(AlertType alertType) {
        this.alertType = alertType;
    }

    /** The stand-in wearable holds every permission an action asks for. */
    public void addActionWithPermissionCheck(SrnAction action) {
        actions.add(action);
    }
}
