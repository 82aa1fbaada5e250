/*
 * Builds a payment form with three order rows (account, item name, amount), then a payment-mode
 * section with one checkbox row each for a coupon spinner, credits, balance and alipay, and
 * finally a confirm button. The constructor only lays out views; bindData later copies amounts and
 * coupons from a GamePayInfoResponse into public fields and fills the texts and row visibility.
 * The spinner listener stores the chosen coupon in selectedCoupon, which the button handler reads
 * along with the checkbox states and amount fields. The handler adds up the chosen sources, shows
 * an error dialog when they fall short of tdAmount, and otherwise passes the choices to the
 * PaySubmitListener.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pingan.gamecenter.data.Coupon;
import com.pingan.gamecenter.data.OrderInfo;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GamePayInfoResponse;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.CollectionUtil;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.util.StringUtil;

import java.util.List;
import java.util.Locale;

/**
 * The constructor takes an OrderInfo and a listener, and there is no Context-plus-AttributeSet
 * constructor, so this view cannot be inflated from XML; the lint suppression covers that.
 */
@SuppressLint("ViewConstructor")
public final class PaymentView extends BaseActivityView {
    /**
     * Widgets are kept as fields so bindData can write into them after buildLayout has created
     * each of them once.
     */
    public TextView accountView;
    public TextView amountView;
    public LinearLayout couponRow;
    public CheckBox couponCheckBox;
    public TextView discountView;
    public CouponAdapter couponAdapter;
    public LinearLayout creditsRow;
    public CheckBox creditsCheckBox;
    public TextView creditsView;
    public TextView balanceView;

    /**
     * Holds the last coupon the spinner reported. It is null until a selection arrives, and the
     * confirm handler reads it whenever the coupon box is checked.
     */
    Coupon selectedCoupon;
    /**
     * Called only from the confirm button, and only after the sum check passes.
     */
    PaySubmitListener callback;

    /**
     * These are copied from the pay-info response by bindData and stay 0 until then, so a confirm
     * tap before binding fails the tdAmount check and shows the error dialog.
     */
    public double pointAmount;
    public double tdAmount;
    public double availAmount;
    public List<Coupon> couponList;

    /**
     * Supplies the item name for the second order row.
     */
    private OrderInfo orderInfo;

    /**
     * The three flags mirror the credits, balance and alipay checkboxes at tap time. couponId is
     * the selected coupon's id, or 0 when the coupon box is unchecked.
     */
    public interface PaySubmitListener {
        void onSubmit(boolean useCredits, boolean useBalance, boolean useAlipay, long couponId);
    }

    /**
     * Assigns orderInfo before buildLayout, because buildLayout reads orderInfo.itemName right
     * away. The context must be an Activity, since it is cast to one for the error dialog.
     */
    public PaymentView(Context context, OrderInfo orderInfo, PaySubmitListener callback) {
        super(context);
        this.orderInfo = orderInfo;
        this.callback = callback;
        buildLayout(context);
    }

    /**
     * Adds every row, in display order, to the layout returned by createContentLayout; the brace
     * blocks only scope local variables.
     */
    private void buildLayout(Context context) {
        LinearLayout rootLayout = createContentLayout();

        {
            // order_info 1
            TextView orderInfoTitle = UiFactory.createTextViewWithColor(context, Color.GRAY);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            orderInfoTitle.setLayoutParams(params1);
            orderInfoTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            orderInfoTitle.setText(StringId.pay_order_info.text);
            applyPadding(orderInfoTitle);
            orderInfoTitle.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.app_bg));
            rootLayout.addView(orderInfoTitle);

            // account_payment 1
            LinearLayout accountPaymentRow = UiFactory.createRowLayout(context,
                    ResourceIds.getResourceId(context, DrawableId.item_bg));
            applyPadding(accountPaymentRow);
            rootLayout.addView(accountPaymentRow);

            TextView accountTitleTV = UiFactory.createTextViewWithColorAndSizeOnly(context, UiFactory.LIGHT_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
            accountTitleTV.setText(StringId.pay_account.text);
            accountPaymentRow.addView(accountTitleTV);

            accountView = UiFactory.createTextViewWithColor(context, UiFactory.ORANGE);
            // Width 0 with weight 1 lets the value take the row's remaining width after its title.
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params4.weight = 1;
            accountPaymentRow.addView(accountView, params4);

            // item_name 2
            LinearLayout itemNameRow = UiFactory.createRowLayout(context,
                    ResourceIds.getResourceId(context, DrawableId.item_bg));
            applyPadding(itemNameRow);
            rootLayout.addView(itemNameRow);

            TextView itemTitleTV = UiFactory.createTextViewWithColorAndSizeOnly(context, UiFactory.LIGHT_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
            itemTitleTV.setText(StringId.pay_item_name.text);
            itemNameRow.addView(itemTitleTV);

            TextView itemNameTV = UiFactory.createTextViewWithColor(context, UiFactory.ORANGE);
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemNameTV.setText(this.orderInfo.itemName);
            params5.weight = 1;
            itemNameRow.addView(itemNameTV, params5);

            // amount 3
            LinearLayout amountRow = UiFactory.createRowLayout(context,
                    ResourceIds.getResourceId(context, DrawableId.item_bg_bottom));
            applyPadding(amountRow);
            rootLayout.addView(amountRow);

            TextView amounTitleTV = UiFactory.createTextViewWithColorAndSizeOnly(context, UiFactory.LIGHT_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
            amounTitleTV.setText(StringId.pay_amonut.text);
            amountRow.addView(amounTitleTV);

            amountView = UiFactory.createTextViewWithColor(context, UiFactory.ORANGE);
            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params6.weight = 1;
            amountRow.addView(amountView, params6);
        }

        // payment_mode 2
        {
            // payment_mode title
            TextView paymentModeTitle = UiFactory.createTextViewWithColor(context, Color.GRAY);
            paymentModeTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            applyPadding(paymentModeTitle);
            paymentModeTitle.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            paymentModeTitle.setText(StringId.pay_payment_mode.text);
            paymentModeTitle.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.app_bg));
            rootLayout.addView(paymentModeTitle);

            // coupon 1
            couponRow = UiFactory.createRowLayout(context, ResourceIds.getResourceId(context, DrawableId.item_bg));
            // The row is offered focus before its children, which suits a row whose own click
            // listener drives the checkbox.
            couponRow.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            applyPadding(couponRow);
            rootLayout.addView(couponRow);

            couponCheckBox = UiFactory.createCheckBox(context);
            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Tapping anywhere on the row flips the checkbox. The credits, balance and alipay rows
            // repeat this pattern.
            couponRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    couponCheckBox.setChecked(!couponCheckBox.isChecked());
                }
            });
            couponRow.addView(couponCheckBox, params7);

            LinearLayout couponLayout = createVerticalColumn(context);
            couponRow.addView(couponLayout);

            LinearLayout discountRow = createHorizontalRow(context);
            TextView discountTitle = UiFactory.createTextViewWithColorAndSizeOnly(context, UiFactory.DARK_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
            discountTitle.setText(StringId.pay_discount_coupon.text);
            discountView = UiFactory.createGrayTextView(context);
            discountRow.addView(discountTitle);
            discountRow.addView(discountView);
            couponLayout.addView(discountRow);
            // Starts hidden; bindData shows it only when the response has at least one coupon.
            couponRow.setVisibility(View.GONE);

            Spinner spinner = new Spinner(context);
            spinner.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.spinner_bg));
            // The adapter starts with no list, so the spinner stays empty until setCoupons
            // supplies one.
            couponAdapter = new CouponAdapter(context);
            spinner.setAdapter(couponAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the coupon object rather than its position, so the confirm handler
                    // can read its id and amount directly.
                    selectedCoupon = (Coupon) parent.getItemAtPosition(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // nothing to do
                }
            });
            couponLayout.addView(spinner, DisplayUtil.WRAP_CONTENT_PARAMS);

            // wanlitong_credits 2
            creditsRow = UiFactory.createRowLayout(context, ResourceIds.getResourceId(context, DrawableId.item_bg));
            applyPadding(creditsRow);
            creditsRow.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            rootLayout.addView(creditsRow);

            creditsCheckBox = UiFactory.createCheckBox(context);
            LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            creditsRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    creditsCheckBox.setChecked(!creditsCheckBox.isChecked());
                }
            });
            creditsRow.addView(creditsCheckBox, params8);

            LinearLayout creditsInfoLayout = createVerticalColumn(context);
            creditsRow.addView(creditsInfoLayout);

            TextView title = UiFactory.createTextViewWithColorAndSizeOnly(context, UiFactory.DARK_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
            title.setText(StringId.pay_wlt_credits.text);
            creditsView = UiFactory.createGrayTextView(context);
            creditsInfoLayout.addView(title);
            creditsInfoLayout.addView(creditsView);

            // balance 3
            LinearLayout avaiBalanceRow = UiFactory.createRowLayout(context,
                    ResourceIds.getResourceId(context, DrawableId.item_bg));
            applyPadding(avaiBalanceRow);
            rootLayout.addView(avaiBalanceRow);

            // Unlike the coupon and credits boxes, this box is a final local, so bindData cannot
            // preset it. Only the row listener and the confirm handler see it.
            final CheckBox avaiBalanceCheckBox = UiFactory.createCheckBox(context);
            avaiBalanceRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    avaiBalanceCheckBox.setChecked(!avaiBalanceCheckBox.isChecked());
                }
            });
            avaiBalanceRow.addView(avaiBalanceCheckBox);

            LinearLayout balanceLayout = createVerticalColumn(context);
            avaiBalanceRow.addView(balanceLayout);

            TextView balanceTitle = UiFactory.createTextViewWithColorAndSizeOnly(context, UiFactory.DARK_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
            balanceTitle.setText(StringId.pay_balance.text);
            balanceView = UiFactory.createGrayTextView(context);
            balanceLayout.addView(balanceTitle);
            balanceLayout.addView(balanceView);


            // alipay 4
            LinearLayout alipayRow = UiFactory.createRowLayout(context,
                    ResourceIds.getResourceId(context, DrawableId.item_bg));
            applyPadding(alipayRow);
            rootLayout.addView(alipayRow);

            // Also a local, so it starts in whatever state createCheckBox gives it, and only the
            // user changes it.
            final CheckBox alipayCheckBox = UiFactory.createCheckBox(context);
            alipayRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipayCheckBox.setChecked(!alipayCheckBox.isChecked());
                }
            });
            alipayRow.addView(alipayCheckBox);

            TextView payTitle = UiFactory.createTextViewWithColorAndSizeOnly(context, UiFactory.DARK_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
            payTitle.setText(StringId.pay_alipay.text);
            alipayRow.addView(payTitle);


            // Zero height with weight 1 makes this spacer absorb the spare height, so the button
            // row sits after all leftover space.
            View space = new View(context);
            LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params10.weight = 1;
            rootLayout.addView(space, params10);
            
            // button 3
            LinearLayout buttonLayout = UiFactory.createRowLayout(context,
                    ResourceIds.getResourceId(context, DrawableId.app_bg));
            // Any Context that is not an Activity throws ClassCastException here, while the layout
            // is being built.
            final Activity activityContext = (Activity) context;
            final Button button = UiFactory.createOrangeButton(context);
            buttonLayout.addView(button);
            rootLayout.addView(buttonLayout);
            button.setText(StringId.pay_sure.text);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pmtSum collects what the checked sources would pay, and couponId stays 0
                    // unless the coupon box is checked.
                    double pmtSum = 0.0;
                    long couponId = 0;
                    // This depends on the spinner having reported a selection. The coupon adds
                    // both its id and its amount.
                    if (couponCheckBox.isChecked()) {
                        couponId = selectedCoupon.getId();
                        pmtSum += selectedCoupon.getAmount();
                    }
                    // Alipay covers the whole amount; otherwise the selected sources are summed
                    if (alipayCheckBox.isChecked()) {
                        pmtSum += tdAmount;
                    } else {
                        if (creditsCheckBox.isChecked()) {
                            pmtSum += pointAmount;
                        }
                        if (avaiBalanceCheckBox.isChecked()) {
                            pmtSum += availAmount;
                        }
                    }

                    // Example: tdAmount 50, coupon 10, credits 20, balance 25 with alipay off
                    // gives 55, which is at least 50, so onSubmit runs. With only credits checked
                    // the sum is 20, below 50, so the dialog shows. A tdAmount of 0 or less always
                    // shows the dialog.
                    if (tdAmount <= 0 || pmtSum < tdAmount) {
                        DialogUtil.showMessageDialog(activityContext, StringId.err_sum.text, null);
                    } else {
                        // Only the checkbox states and coupon id are passed on; the summed amount
                        // is used just for the check above.
                        callback.onSubmit(creditsCheckBox.isChecked(),
                                avaiBalanceCheckBox.isChecked(), alipayCheckBox.isChecked(),
                                couponId);
                    }
                }
            });
        }
    }

    /**
     * Builds a full-width, wrap-height horizontal row with its children centred vertically; here
     * it holds the coupon title and count text.
     */
    private static LinearLayout createHorizontalRow(Context context) {
        LinearLayout ret = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ret.setLayoutParams(params);

        ret.setOrientation(LinearLayout.HORIZONTAL);
        ret.setGravity(Gravity.CENTER_VERTICAL);
        return ret;
    }

    /**
     * Uses the same sizing as createHorizontalRow but stacks its children. Each one puts a title
     * over its detail text in the coupon, credits and balance rows.
     */
    private static LinearLayout createVerticalColumn(Context context) {
        LinearLayout ret = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ret.setLayoutParams(params);

        ret.setOrientation(LinearLayout.VERTICAL);
        ret.setGravity(Gravity.CENTER_VERTICAL);
        return ret;
    }

    /**
     * Backs the coupon spinner. coupons stays null until setCoupons, and getCount treats that as
     * empty.
     */
    public static final class CouponAdapter extends BaseAdapter {
        private Context context;
        public List<Coupon> coupons;

        public CouponAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 0 when CollectionUtil reports the list empty, so no getView call reaches the
            // list in that state.
            return CollectionUtil.isEmpty(coupons) ? 0 : coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return getCoupon(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the coupon's own id is read from the object in the
            // confirm handler.
            return position;
        }

        /**
         * Builds each entry of the open list from the platform dropdown layout. It inflates only
         * when there is no convertView to reuse, and shows the coupon title in text1.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            
            Coupon coupon = getCoupon(position);
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(coupon.getTitle());
            return view;
        }

        private Coupon getCoupon(int position) {
            return coupons.get(position);
        }

        /**
         * Builds the closed spinner's face, reusing convertView the same way as getDropDownView,
         * and draws the title in DARK_GRAY to match the other row titles.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(coupons.get(position).getTitle());
            textView.setTextColor(UiFactory.DARK_GRAY);
            return view;
        }

        /**
         * notifyDataSetChanged makes the spinner query getCount again and redraw with the new
         * list.
         */
        private void setCoupons(List<Coupon> coupons) {
            this.coupons = coupons;
            notifyDataSetChanged();
        }

    }

    /**
     * Copies the three amounts and the coupon list into fields that the confirm handler reads,
     * sets row visibility and default checks, and writes the account, amount and detail texts.
     * buildLayout must have run first, because every view it touches is created there.
     */
    private void bindData(GamePayInfoResponse data) {
        pointAmount = data.getPointAmount();
        tdAmount = data.getTdAmount();
        availAmount = data.getAvailAmount();
        couponList = data.getCouponList();

        int couponCount = 0;

        // With no coupons, the row stays hidden and couponCount stays 0 for the discount text.
        if (CollectionUtil.isEmpty(couponList)) {
            couponRow.setVisibility(View.GONE);
        } else {
            couponCount = couponList.size();
            couponRow.setVisibility(View.VISIBLE);
            couponAdapter.setCoupons(couponList);
            // Pre-checks the coupon box whenever coupons exist, so the selected coupon counts
            // toward the sum by default.
            couponCheckBox.setChecked(true);
        }
    
        // Example: a pointAmount of 0.5 hides the row and unchecks it, so credits never add to the
        // sum; 1.0 shows the row with its box checked.
        if (pointAmount < 1) {
            creditsRow.setVisibility(View.GONE);
            creditsCheckBox.setChecked(false);
        } else {
            creditsRow.setVisibility(View.VISIBLE);
            creditsCheckBox.setChecked(true);
        }

        // Needs a current user in GameUserManager, because getUser's result is dereferenced
        // directly.
        accountView.setText(GameUserManager.INSTANCE.getUser().getParterUserName());

        // Example: tdAmount 12.5 becomes "12.50", and a non-empty comment is appended after one
        // space. The fixed locale keeps the format from following the device's locale.
        String strTdAmount = String.format(Locale.SIMPLIFIED_CHINESE, "%.2f", tdAmount);
        String tdAmountComment = data.getTdAmountComment();
        if (!StringUtil.isEmpty(tdAmountComment)) {
            strTdAmount = strTdAmount + " " + tdAmountComment;
        }

        amountView.setText(strTdAmount);


        // The formatted strings go through Html.fromHtml, so the resources can carry markup. The
        // coupon text receives the count, and the credits text receives points left and
        // pointAmount.
        discountView.setText(Html.fromHtml(StringResources.format(StringId.pay_discount_info, couponCount)));
        creditsView.setText(Html.fromHtml(StringResources.format(StringId.pay_wanlitong_credits_info,
                data.getPointsLeft(), pointAmount)));
        balanceView.setText(Html.fromHtml(StringResources.format(StringId.pay_balance_info, availAmount)));
    }
}
