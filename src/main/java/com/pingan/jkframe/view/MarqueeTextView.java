/*
 * A single-line TextView that scrolls its text as a marquee without end. Every constructor runs
 * the same setup, and isFocused is forced to true because Android only animates a marquee on a
 * focused view.
 */
package com.pingan.jkframe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView
  extends TextView
{
  public MarqueeTextView(Context paramContext)
  {
    super(paramContext);
    setupMarquee();
  }
  
  public MarqueeTextView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setupMarquee();
  }
  
  public MarqueeTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    setupMarquee();
  }
  
  private void setupMarquee()
  {
    setEllipsize(TextUtils.TruncateAt.MARQUEE);
    setSingleLine(true);
    // -1 makes the marquee repeat without limit.
    setMarqueeRepeatLimit(-1);
    requestFocus();
    requestFocusFromTouch();
    setHorizontallyScrolling(true);
  }
  
  // Always report focus so the marquee keeps scrolling
  @Override
  public boolean isFocused()
  {
    return true;
  }
}
