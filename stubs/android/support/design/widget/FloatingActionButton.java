package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the design library's FloatingActionButton: a plain button that shows a word. */
public class FloatingActionButton extends Button {

    /**
     * A Button here, unlike the design library's ImageButton.
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
