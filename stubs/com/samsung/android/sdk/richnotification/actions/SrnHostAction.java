package com.samsung.android.sdk.richnotification.actions;

import com.samsung.android.sdk.richnotification.SrnAction;

/** Stand-in for an action carried out on the phone, the host. */
public class SrnHostAction extends SrnAction {

    public SrnHostAction(String label) {
        super(label);
    }
}
