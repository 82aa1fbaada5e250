/*
 * Hosts the landscape navigation panel and, through DragListener, lets its handle follow a drag
 * vertically to the drop point.
 */
package com.pingan.jisu.gamehall.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The navigation panel shown beside a landscape page (layout view_panel): back, home, reload and
 * share buttons and a handle that can be dragged along the screen.
 */
public class Panel extends LinearLayout {

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the panel's handle to where a drag started on it is dropped.
     */
    public static class DragListener implements View.OnDragListener {
        private final Activity activity;
        private final Button handle;

        public DragListener(Activity activity, Button handle) {
            this.activity = activity;
            this.handle = handle;
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Only a drop moves the handle, and not once the activity is finishing; subtracting
            // half the height centres the handle on the drop, so a drop at y 500 with an 80 px
            // handle sets Y to 460.
            if (event.getAction() == DragEvent.ACTION_DROP && !activity.isFinishing()) {
                handle.setY(event.getY() - handle.getHeight() / 2f);
            }
            // Returns true for every event, so the view keeps receiving the drag's later events up
            // to the drop.
            return true;
        }
    }
}
