/*
 * Base for items placed in a TitleBar. A subclass builds the child view and its RelativeLayout
 * parameters, and TitleBar keeps a map from that view back to the item so it can report clicks.
 */
package com.pingan.jkframe.view.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class ItemView
{
  protected final Context context;
  public final ItemProvider callback;
  
  protected ItemView(Context paramContext, ItemProvider paramItemProvider)
  {
    context = paramContext;
    callback = paramItemProvider;
  }
  
  private Context getContext()
  {
    return context;
  }
  
  private ItemProvider getCallback()
  {
    return callback;
  }
  
  public abstract RelativeLayout.LayoutParams createLayoutParams();
  
  public abstract View createView();
  
  public boolean goesBackOnClick()
  {
    return false;
  }
}
