/*
 * A RelativeLayout title bar with a background drawable, a centred scrolling title and any number
 * of ItemView children. The constructor picks one of two background drawables, records its
 * intrinsic height as the bar height, sets the title and adds the items. Each item's view uses
 * this bar as its click listener and is mapped back to its ItemView. This lets onClick hand the
 * clicked item to the TitleBarListener.
 */
package com.pingan.jkframe.view.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.pingan.jkframe.resource.ColorId;
import com.pingan.jkframe.resource.DimenId;
import com.pingan.jkframe.resource.DrawableId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.view.MarqueeTextView;

import java.util.Map;

@SuppressLint("ViewConstructor")
public final class TitleBar
  extends RelativeLayout
  implements View.OnClickListener
{
  private TextView titleView;
  private TitleBarListener listener;
  private final Map<View, ItemView> itemViews = Maps.newHashMap();
  /**
   * Intrinsic height of the background drawable in pixels; stays 0 when the drawable is null.
   */
  private int titlebarHeight;
  
  private static TitleBarListener getListener(TitleBar paramTitleBar)
  {
    return paramTitleBar.listener;
  }
  
  public TitleBar(Context paramContext, String paramString, boolean thirdPartyStyle, ItemView... paramVarArgs)
  {
    super(paramContext);
    Drawable localObject;
    // thirdPartyStyle only selects which drawable resource ID is resolved through ResourceIds;
    // height and background are handled the same way for both.
    if (thirdPartyStyle) {
      localObject = getResources().getDrawable(ResourceIds.getResourceId(paramContext, DrawableId.jkframe_title_bar_thirdparty_bg));
    } else {
      localObject = getResources().getDrawable(ResourceIds.getResourceId(paramContext, DrawableId.jkframe_title_bar_bg));
    }
    if (localObject != null)
    {
      titlebarHeight = localObject.getIntrinsicHeight();
      setBackgroundDrawable(localObject);
    }
    setTitle(paramString);
    setItems(paramVarArgs);
  }
  
  public final int getTitlebarHeight()
  {
    return titlebarHeight;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Clicks that arrive before a listener is set are dropped. A view that is not a key in
    // itemViews makes the listener receive null.
    if (listener != null) {
      listener.onItemClick(itemViews.get(paramView));
    }
  }
  
  public final void setItems(ItemView... paramVarArgs)
  {
    // A null array adds nothing, and null entries inside it are skipped. Calling again adds the
    // new items alongside the ones already present.
    if (paramVarArgs == null) {
      return;
    }
    int j = paramVarArgs.length;
    int i = 0;
    for (;;)
    {
      if (i >= j) {
        return;
      }
      ItemView localItemView = paramVarArgs[i];
      if (localItemView != null)
      {
        RelativeLayout.LayoutParams localLayoutParams = localItemView.createLayoutParams();
        View localView = localItemView.createView();
        localView.setOnClickListener(this);
        addView(localView, localLayoutParams);
        // Keying the created view to its item is what lets onClick turn the clicked View back into
        // an ItemView.
        itemViews.put(localView, localItemView);
      }
      i += 1;
    }
  }
  
  public final void setOnTitleBarClickListener(TitleBarListener paramTitleBarListener)
  {
    listener = paramTitleBarListener;
  }
  
  public final void setTitle(CharSequence paramCharSequence)
  {
    // The title view is created lazily on first use
    if (titleView == null)
    {
      // Colour, text size and maximum width come from resources. getDimensionPixelSize already
      // returns pixels, so COMPLEX_UNIT_PX below keeps the size from being scaled a second time.
      int i = getResources().getColor(ResourceIds.getResourceId(getContext(), ColorId.jkframe_title_text));
      int j = getResources().getDimensionPixelSize(ResourceIds.getResourceId(getContext(), DimenId.jkframe_titlebar_title_text_size));
      int k = getResources().getDimensionPixelSize(ResourceIds.getResourceId(getContext(), DimenId.jkframe_titlebar_title_max_width));
      titleView = new MarqueeTextView(getContext());
      titleView.setTextColor(i);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, j);
      titleView.setMaxWidth(k);
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      localLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      addView(titleView, localLayoutParams);
      // The title has its own listener, so taps on it never reach this bar's onClick or the
      // TitleBarListener.
      titleView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView) {}
      });
    }
    titleView.setText(paramCharSequence);
  }
  
  /**
   * onItemClick receives the ItemView mapped to the tapped view.
   */
  public static abstract interface TitleBarListener
  {
    public abstract void onItemClick(ItemView paramItemView);
    
    public abstract void onBackClick();
  }
}
