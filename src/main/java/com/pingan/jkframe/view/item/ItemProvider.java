/*
 * Supplies the ItemView subclass to be used for an item.
 */
package com.pingan.jkframe.view.item;

public abstract interface ItemProvider
{
  public abstract Class<? extends ItemView> getItemView();
}
