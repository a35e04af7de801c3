package com.samsung.android.sdk.richnotification;

import android.content.Intent;

/** Stand-in for a rich notification's action: its label, icon and the intent its press sends. */
public abstract class SrnAction {

    public final String label;
    public SrnImageAsset icon;
    public CallbackIntent callbackIntent;

    protected SrnAction(String label) {
        this.label = label;
    }

    public void setIcon(SrnImageAsset icon) {
        this.icon = icon;
    }

    public void setCallbackIntent(CallbackIntent callbackIntent) {
        this.callbackIntent = callbackIntent;
    }

    /** What a press on the action sends: here, an intent that starts an activity. */
    public static class CallbackIntent {

        public final Intent intent;

        private CallbackIntent(Intent intent) {
            this.intent = intent;
        }

        public static CallbackIntent getActivityCallback(Intent intent) {
            return new CallbackIntent(intent);
        }
    }
}
