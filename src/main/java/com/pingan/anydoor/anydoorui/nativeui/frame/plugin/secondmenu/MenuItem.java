/*
 * Builds the views for one popup menu row: a full-width RelativeLayout with a translucent dark
 * background when pressed, holding an alias TextView and, to its right, a count TextView.
 * SecondMenuManager sets the alias text and later reads the count view back as the row's second
 * child, so the order of the addView calls matters.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;

class MenuItem {
    public RelativeLayout itemLayout;
    public TextView aliasView;

    /**
     * With a null context no views are built, and itemLayout and aliasView stay null.
     */
    public MenuItem(Context context) {
        if (context == null)
            return;

        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews(Context context) {
        if (context == null)
            return;

        itemLayout = new RelativeLayout(context);
        ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // pressed state
        StateListDrawable drawable = new StateListDrawable();
        // Only the pressed state gets a drawable; in every other state nothing matches, so the row
        // draws no background.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#32000000")));
        // setBackground exists only from JELLY_BEAN on; older versions use setBackgroundDrawable,
        // which is why the method carries @TargetApi.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            itemLayout.setBackgroundDrawable(drawable);
        } else {
            itemLayout.setBackground(drawable);
        }
        itemLayout.setLayoutParams(itemLayoutParams);

        // text view
        aliasView = new TextView(context);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) context.getResources().getDimension(R.dimen.rym_secondMenu_item_height));
        aliasView.setGravity(Gravity.CENTER_VERTICAL);
        // The count view's RIGHT_OF and alignment rules refer to this id, so it must match the
        // 1111 used below.
        aliasView.setId(1111);
        textLayoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.rym_secondMenu_item_alia_left_margin);
        // Text sizes come from PluginFitUtils and are applied in raw pixels; margins and the row
        // height come straight from resources through getDimension.
        aliasView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginFitUtils.getInstance().getDimen(R.dimen.rym_secondMenu_item_alia_textsize));
        aliasView.setTextColor(Color.WHITE);
        aliasView.setLayoutParams(textLayoutParams);

        // message count
        TextView count = new TextView(context);
        RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightLayout.addRule(RelativeLayout.ALIGN_BASELINE, 1111);
        rightLayout.addRule(RelativeLayout.ALIGN_BOTTOM, 1111);
        rightLayout.leftMargin = (int) context.getResources().getDimension(R.dimen.rym_secondMenu_item_num_left_margin);
        rightLayout.addRule(RelativeLayout.RIGHT_OF, 1111);
        count.setGravity(Gravity.CENTER_VERTICAL);
        count.setTextColor(Color.WHITE);
        count.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginFitUtils.getInstance().getDimen(R.dimen.rym_secondMenu_item_num_textsize));
        count.setLayoutParams(rightLayout);

        // Alias first, count second: SecondMenuManager.updateBizCounts fetches the count with
        // getChildAt(1).
        itemLayout.addView(aliasView);
        itemLayout.addView(count);
    }
}
