package butterknife.a;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** Stand-in for butterknife's DebouncingOnClickListener under its obfuscated name: hands on to it. */
public abstract class a extends DebouncingOnClickListener {

    /** doClick. */
    public abstract void a(View v);

    @Override
    public final void doClick(View v) {
        a(v);
    }
}
