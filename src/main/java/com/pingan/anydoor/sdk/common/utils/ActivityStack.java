/*
 * Tracks activities in the order they were added, holding them only through weak references. The
 * last entry counts as the top. A reference can be cleared by garbage collection while its entry
 * stays in the list, so lookups may give null.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

  private static List<WeakReference<Activity>> listActivities = new ArrayList<>();

  public static void addActivity(Activity activity) {
    WeakReference<Activity> t = new WeakReference<>(activity);
    if (listActivities == null) {
      listActivities = new ArrayList<WeakReference<Activity>>();
    }
    listActivities.add(t);
  }

  public static void removeActivity(Activity activity) {
    if (listActivities != null) {
      // Searching from the end removes only the most recently added entry for this activity.
      for (int i = listActivities.size() - 1; i >= 0; i--) {
        WeakReference<Activity> ref = listActivities.get(i);
        if (ref.get() == activity) {
          listActivities.remove(i);
          return;
        }
      }
    }
  }

  public static List<WeakReference<Activity>> getActivityStack() {
    // Returns the live list, not a copy, so callers' changes affect the stack.
    return listActivities;
  }

  public static void removeAll() {
    if (listActivities != null) {
      listActivities.clear();
    }
  }

  public static Activity gettopActivity() {
    if (listActivities != null) {
      int top = listActivities.size() - 1;
      if (top >= 0) {
        // This can be null even when the list is not empty, if the top activity has already been
        // collected.
        return listActivities.get(top).get();
      }
    }
    return null;
  }

}
