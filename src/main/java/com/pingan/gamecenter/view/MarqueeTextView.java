/*
 * A TextView that scrolls its text as an endlessly repeating single-line marquee. Marquee
 * scrolling only runs on a focused view, so isFocused always reports true and the text scrolls
 * even when another view holds focus.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    private void initMarquee() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        requestFocus();
        requestFocusFromTouch();
        setHorizontallyScrolling(true);
    }

    private MarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarquee();
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
