package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnGetInboxListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.InboxVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Samsung's in-app purchase helper: connected, it sells nothing, so a payment ends
 * cancelled (1). Only a test's own call records a purchase. Answers come later on the main thread,
 * as the store service's would.
 */
public class SamsungIapHelper {

    /** The items bought, recorded only by a test; the items whose payment was started. */
    public static final List<String> purchased = new ArrayList<>(), payments = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SamsungIapHelper getInstance(Context context, int mode) {
        return new SamsungIapHelper();
    }

    public void getItemInboxList(final String itemIds, final OnGetInboxListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<InboxVo> inbox = new ArrayList<>();
                for (String item : purchased) {
                    if (itemIds.contains(item)) {
                        inbox.add(new InboxVo(item));
                    }
                }
                listener.onGetItemInbox(new ErrorVo(0), inbox);
            }
        });
    }

    public void startPayment(String itemId, boolean showSuccessDialog, final OnPaymentListener listener) {
        payments.add(itemId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayment(new ErrorVo(1), null);
            }
        });
    }
}
