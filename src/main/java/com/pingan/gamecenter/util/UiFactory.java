/*
 * Builds Android views in code using the app's shared colours, text sizes and margins. Widths,
 * heights and margins given in dp go through DisplayUtil.dpToPx, while text sizes are passed
 * unchanged to setTextSize, which reads them as sp. Drawables are looked up by name through
 * ResourceIds.getResourceId and DrawableId. The composite builders rest on the simple ones:
 * createRowLayout supplies the row that the label and title layouts start from, and most text
 * views come from createTextViewWithColorAndSizeOnly.
 */
package com.pingan.gamecenter.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DisplayUtil;

public final class UiFactory {
    /**
     * The top byte 0xff is alpha, so these colours are fully opaque. HINT_COLOR and GRAY hold the
     * same value.
     */
    public final static int HINT_COLOR = 0xff888888;
    public final static int GRAY = 0xff888888;
    public final static int WHITE = 0xffffffff;
    public final static int GREEN = Color.parseColor("#439052");
    public final static int ORANGE = Color.parseColor("#DD7D3D");
    public final static int LIGHT_GRAY = Color.parseColor("#A09798");
    public final static int DARK_GRAY = Color.parseColor("#434343");
    public final static int SILVER = Color.parseColor("#AEAEAE");
    /**
     * TEXT_GREEN and TEXT_DARK are aliases, so changing GREEN or DARK_GRAY changes the matching
     * text colour too.
     */
    public final static int TEXT_GREEN = GREEN;
    public final static int TEXT_DARK = DARK_GRAY;
    public final static int TEXT_GRAY = Color.parseColor("#636363");

    /**
     * These sizes are in sp. MEDIUM_LARGE and LARGE are both 18.
     */
    public final static int TEXT_SIZE_TINY = 12;
    public final static int TEXT_SIZE_SMALL = 14;
    public final static int TEXT_SIZE_MEDIUM = 16;
    public final static int TEXT_SIZE_MEDIUM_LARGE = 18;
    public final static int TEXT_SIZE_LARGE = 18;
    /**
     * createTextView passes this as a dp width, which createTitleTextView converts to pixels.
     */
    private final static int DEFAULT_TEXT_WIDTH_DP = 100;

    private UiFactory() {

    }

    /**
     * The caller's layout params are applied as given, with no dp conversion.
     */
    public static Button createButton(Context context,
            android.view.ViewGroup.LayoutParams layoutParams) {
        Button retVal = new Button(context);
        retVal.setTextColor(TEXT_DARK);
        retVal.setTextSize(TEXT_SIZE_MEDIUM);
        retVal.setLayoutParams(layoutParams);
        return retVal;
    }

    public static CheckBox createCheckBox(Context context) {
        CheckBox retVal = new CheckBox(context);
        StateListDrawable drawable = new StateListDrawable();
        Drawable offDrawable = context.getResources().getDrawable(
                ResourceIds.getResourceId(context, DrawableId.checkbox_off));
        Drawable onDrawable = context.getResources().getDrawable(
                ResourceIds.getResourceId(context, DrawableId.checkbox_on));
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state. The checked entry must therefore come first, or the box would always show
        // the off image.
        drawable.addState(new int[] { android.R.attr.state_checked },
                onDrawable);
        drawable.addState(new int[] {}, offDrawable);
        retVal.setButtonDrawable(drawable);
        return retVal;
    }

    /**
     * colors[i] pairs with states[i], and the states are tried in order. Pressed wins when both
     * pressed and selected hold, and normal is the fallback for every other state.
     */
    public static ColorStateList createColorStateList(int normal, int pressed,
            int selected) {
        int[] colors = new int[] { pressed, selected, normal };
        int[][] states = new int[3][1];
        states[0] = new int[] { android.R.attr.state_pressed };
        states[1] = new int[] { android.R.attr.state_selected };
        states[2] = new int[] {};
        ColorStateList colorlist = new ColorStateList(states, colors);
        return colorlist;
    }

    public static EditText createEditText(Context context) {

        return createEditTextWithSize(context, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    public static EditText createEditTextWithSize(Context context, int width,
            int height) {
        EditText retVal = new EditText(context);
        // Only positive values are dp and get converted. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // pass through, so width 200 becomes dpToPx(200) while -1 stays -1.
        if (width > 0) {
            width = DisplayUtil.dpToPx(width);
        }
        if (height > 0) {
            height = DisplayUtil.dpToPx(height);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                height);
        // A 5dp margin on the left and right.
        params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(5.0F);
        retVal.setLayoutParams(params);
        retVal.setFadingEdgeLength(1);
        retVal.setPadding(0, 0, 0, 0);
        retVal.setSingleLine();
        retVal.setTextSize(TEXT_SIZE_SMALL);
        retVal.setCursorVisible(true);
        // A null background removes the default field underline; with zero padding, only the text
        // is drawn.
        retVal.setBackgroundDrawable(null);
        // The visible-password variation keeps characters readable instead of masking them.
        retVal.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        retVal.setTextColor(TEXT_GREEN);
        retVal.setHintTextColor(HINT_COLOR);
        return retVal;
    }

    private static ImageView createImageView(Context context) {
        ImageView retVal = new ImageView(context);
        return retVal;
    }

    public static LinearLayout createRowLayout(Context context,
            int drawableBgResId) {

        LinearLayout retVal = new LinearLayout(context);
        retVal.setBackgroundResource(drawableBgResId);
        retVal.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        retVal.setOrientation(LinearLayout.HORIZONTAL);
        // Children are centred vertically, so a label and an icon of different heights line up.
        retVal.setGravity(Gravity.CENTER_VERTICAL);
        return retVal;
    }

    /**
     * The result has a fixed 100dp width with centred, bold, medium dark-gray text.
     */
    public static TextView createTextView(Context context) {
        TextView retVal = createTitleTextView(context, DEFAULT_TEXT_WIDTH_DP);
        return retVal;
    }

    public static TextView createTitleTextView(Context context, int width) {
        TextView retVal = new TextView(context);
        retVal.setTextSize(TEXT_SIZE_MEDIUM);
        retVal.setTextColor(DARK_GRAY);
        // Fake bold thickens the stroke on the Paint rather than switching to a bold typeface.
        retVal.getPaint().setFakeBoldText(true);
        // A width of 0 or less leaves the view wrapping its content with default gravity. A
        // positive width is dp: 100 gives dpToPx(100) pixels with the text centred.
        if (width > 0) {
            retVal.setWidth(DisplayUtil.dpToPx(width));
            retVal.setGravity(Gravity.CENTER);
        }
        return retVal;
    }

    /**
     * width is in dp, applied the same way createTitleTextView applies it. At 0 or below, width
     * and gravity are left untouched.
     */
    public static TextView createTextViewWithColorAndSize(Context context,
            int width, int color, int textSize) {
        TextView retVal = new TextView(context);
        retVal.setTextSize(textSize);
        retVal.setTextColor(color);
        if (width > 0) {
            retVal.setWidth(DisplayUtil.dpToPx(width));
            retVal.setGravity(Gravity.CENTER);
        }
        return retVal;
    }

    public static Button createOrangeButton(Context context) {
        Button retVal = new Button(context);
        retVal.setTextColor(TEXT_DARK);
        retVal.setTextSize(TEXT_SIZE_MEDIUM);
        retVal.setBackgroundResource(ResourceIds.getResourceId(context,
                DrawableId.button_orange_bg));
        // These calls replace the colour and size set just above, so the button ends up with white
        // 18sp text on the orange background.
        retVal.setTextColor(WHITE);
        retVal.setTextSize(TEXT_SIZE_LARGE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 10dp margin on all four sides around a full-width button.
        int margin = DisplayUtil.dpToPx(10.0F);
        layoutParams.rightMargin = layoutParams.leftMargin = layoutParams.bottomMargin
                = layoutParams.topMargin = margin;
        retVal.setLayoutParams(layoutParams);
        return retVal;
    }

    /**
     * The result is a horizontal row with small white text followed by a triangle image, both
     * centred vertically by createRowLayout's gravity.
     */
    public static LinearLayout createLabelWithIcon(Context context,
            int drawableBgResId, CharSequence label) {
        LinearLayout retVal = createRowLayout(context, drawableBgResId);

        TextView labelTextView = createTextViewWithColorAndSizeOnly(context,
                WHITE, TEXT_SIZE_SMALL);
        labelTextView.setText(label);
        retVal.addView(labelTextView);

        ImageView iconTempImagView = new ImageView(context);
        // The drawable is set as the view's background, not its source, so it is sized to the
        // view's bounds like any background.
        iconTempImagView.setBackgroundResource(ResourceIds.getResourceId(context,
                DrawableId.button_triangle));
        retVal.addView(iconTempImagView);
        return retVal;
    }

    private static LinearLayout createVerticalLabel(Context context,
            int drawableBgResId, CharSequence text) {
        // Starts from the shared row, then switches it to vertical with 6dp margins on all sides.
        LinearLayout retVal = createRowLayout(context, drawableBgResId);
        retVal.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = DisplayUtil.dpToPx(6.0F);
        layoutParams.leftMargin = layoutParams.rightMargin
                = layoutParams.topMargin = layoutParams.bottomMargin = margin;
        // CENTER replaces the CENTER_VERTICAL set by createRowLayout, so the text is also centred
        // horizontally.
        retVal.setGravity(Gravity.CENTER);
        retVal.setLayoutParams(layoutParams);

        TextView textView = createTextViewWithColorAndSizeOnly(context,
                DARK_GRAY, TEXT_SIZE_MEDIUM);
        textView.setText(text);
        retVal.addView(textView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        return retVal;
    }

    /**
     * drawableBgResId is passed to createRowLayout as the background drawable resource id.
     */
    private static LinearLayout createTitleSubtitleLayout(Context context,
            int drawableBgResId, CharSequence text1, CharSequence text2) {
        // Compared with createVerticalLabel, this layout has no bottom margin and aligns its
        // content to the top.
        LinearLayout retVal = createRowLayout(context, drawableBgResId);
        retVal.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = DisplayUtil.dpToPx(6.0F);
        layoutParams.leftMargin = layoutParams.rightMargin
                = layoutParams.topMargin = margin;
        retVal.setGravity(Gravity.TOP);
        retVal.setLayoutParams(layoutParams);

        TextView titleTv = createTextViewWithColorAndSizeOnly(context,
                DARK_GRAY, TEXT_SIZE_MEDIUM);
        titleTv.setText(text1);
        titleTv.getPaint().setFakeBoldText(true);
        // Height 0 with weight 1 gives the title whatever vertical space remains after the
        // subtitle when the layout has a fixed height.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        tvParams.weight = 1;
        retVal.addView(titleTv, tvParams);

        TextView subtitleTv = createTextViewWithColorAndSizeOnly(context,
                TEXT_GRAY, TEXT_SIZE_TINY);
        subtitleTv.setText(text2);
        LinearLayout.LayoutParams tvParams2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        subtitleTv.setLayoutParams(tvParams2);
        retVal.addView(subtitleTv, tvParams2);

        return retVal;
    }

    public static Button createChargeButton(Context context, CharSequence text) {
        Button retVal = new Button(context);
        retVal.setTextColor(TEXT_GRAY);
        retVal.setTextSize(TEXT_SIZE_MEDIUM);
        retVal.setBackgroundResource(ResourceIds.getResourceId(context,
                DrawableId.botton_charge_normal));
        retVal.setText(text);
        // Width 0 with weight 1 makes charge buttons in one horizontal row share its width
        // equally. The 1dp margins keep them apart, and their height follows the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(1.0F);
        retVal.setLayoutParams(params);
        return retVal;
    }

    public static TextView createGrayTextView(Context context) {
        return createTextViewWithColorAndSizeOnly(context, TEXT_GRAY,
                TEXT_SIZE_SMALL);
    }

    public static TextView createTextViewWithColor(Context context, int color) {
        return createTextViewWithColorAndSizeOnly(context, color,
                TEXT_SIZE_SMALL);
    }

    /**
     * The plain base builder that most text helpers above delegate to; it sets no width, gravity
     * or layout params.
     */
    public static TextView createTextViewWithColorAndSizeOnly(Context context,
            int color, int textSize) {
        TextView retVal = new TextView(context);
        retVal.setTextSize(textSize);
        retVal.setTextColor(color);
        return retVal;
    }

    /**
     * 限制输入框输入的字符长度
     * @param context
     * @param editText
     * @param maxLength
     * @param prompt
     */
    public static void limitInputLength(final Context context,
            EditText editText, final int maxLength, final String prompt) {
        // Subclassing LengthFilter lets the custom check refuse an edit as a whole, where a plain
        // LengthFilter would trim it.
        InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                // The check counts dest without the dstart..dend range being replaced, plus all
                // of source. With maxLength 10 and 10 characters present, replacing one
                // selected character with one new character is accepted.
                int destCount = dest.toString().length() - (dend - dstart);
                int sourceCount = source.toString().length();
                // With maxLength 10 and 8 characters present, pasting 3 characters is refused
                // completely with a toast, instead of keeping 2 of them.
                if (destCount + sourceCount > maxLength) {
                    Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
                    return "";
                } else {
                    // The edit fits when this line is reached, so super.filter returns null and
                    // the input is kept exactly as typed.
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }
        } };
        // setFilters replaces any filters already on the field, including an earlier length limit.
        editText.setFilters(filters);
    }
}
