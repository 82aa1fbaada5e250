/*
 * A Button that can disable itself for a given number of milliseconds and then re-enable and
 * restore the text it showed when the countdown began. Each countdown creates an Android
 * CountDownTimer ticking once a second, and its onFinish writes back to this view. The field
 * originalText carries the text from the start of a countdown to that callback. A
 * CountDownListener can be stored through setOnCountDownListener.
 */
package com.pingan.jkframe.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountDownButton
  extends Button
{
  private CountDownListener listener;
  /**
   * Package-private so the anonymous timer can read it; holds the text captured at the start of
   * the countdown, which onFinish writes back.
   */
  CharSequence originalText;
  
  private static CountDownListener getListener(CountDownButton paramCountDownButton)
  {
    return paramCountDownButton.listener;
  }
  
  private CountDownButton(Context paramContext)
  {
    super(paramContext);
  }
  
  public CountDownButton(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public CountDownButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  public void setOnCountDownListener(CountDownListener paramCountDownListener)
  {
    listener = paramCountDownListener;
  }
  
  private void restartCountDown(long paramLong)
  {
    // Disables the button for the given time and restores its text afterwards
    new CountDownTimer(paramLong, 1000L)
    {
      @Override
      public final void onFinish()
      {
        CountDownButton.this.setEnabled(true);
        CountDownButton.this.setText(CountDownButton.this.originalText);
      }
      
      @Override
      public final void onTick(long paramAnonymousLong) {}
    }.start();
    // For a positive duration the timer's callbacks arrive later through the main looper, so
    // disabling and capturing the text right after start() still happen before onFinish reads
    // originalText.
    setEnabled(false);
    originalText = getText();
  }
  
  private void startCountDown(long paramLong)
  {
    // Same steps as restartCountDown: a one-second interval, an empty onTick, and onFinish
    // re-enables the button and restores originalText.
    new CountDownTimer(paramLong, 1000L)
    {
      @Override
      public final void onFinish()
      {
        CountDownButton.this.setEnabled(true);
        CountDownButton.this.setText(CountDownButton.this.originalText);
      }
      
      @Override
      public final void onTick(long paramAnonymousLong) {}
    }.start();
    setEnabled(false);
    originalText = getText();
  }
  
  /**
   * Start and finish hooks for a countdown, stored through setOnCountDownListener.
   */
  public static abstract interface CountDownListener
  {
    public abstract void onFinish();
    
    public abstract void onStart();
  }
}
