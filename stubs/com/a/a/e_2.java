package com.a.a;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the image loader under its obfuscated name: hands on to Glide. Glide.with also
 * takes the support library's activities, which aren't here, so the stand-in makes the one
 * request manager Glide would make for the application.
 */
public class e_2 {

    private static RequestManager manager;

    private DrawableRequestBuilder<Uri> request;

    /** with. */
    public static synchronized e_2 a(Context context) {
        if (manager == null) {
            manager = new RequestManager(context.getApplicationContext(), new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    listener.onStart();
                }
            }, new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            });
        }
        return new e_2();
    }

    /** load. */
    public e_2 a(Uri uri) {
        request = manager.load(uri);
        return this;
    }

    /** centerCrop. */
    public e_2 a() {
        request = request.centerCrop();
        return this;
    }

    /** into. */
    public void a(ImageView view) {
        request.into(view);
    }
}
