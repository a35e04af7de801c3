package butterknife.a;

import android.view.View;

import butterknife.internal.Utils;

import java.util.List;

/** Stand-in for butterknife's Utils under its obfuscated name: hands on to it. */
public final class c {

    /** findRequiredView. */
    public static View a(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    /** findRequiredViewAsType. */
    public static <T> T a(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    /** castView. */
    public static <T> T b(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    /** listOf. */
    @SafeVarargs
    public static <T> List<T> a(T... views) {
        return Utils.listOf(views);
    }
}
