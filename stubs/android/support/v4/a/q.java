package android.support.v4.a;

import android.app.FragmentTransaction;

/** Stand-in for the support library's FragmentTransaction: hands on to the platform's. */
public class q {

    private final FragmentTransaction transaction;

    q(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add(fragment, tag). */
    public q a(g fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    /** commit. */
    public int b() {
        return transaction.commit();
    }
}
