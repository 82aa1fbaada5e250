/*
 * Builds the login screen: a tab strip, user name and password rows, a hidden validation-code row
 * with an image, a login button and a register link. Tab changes arrive through onLoginTabChanged,
 * which stores the login type, shows or hides the validation row, requests a new image and clears
 * every input. The login button checks the fields in order and reports the first empty one in a
 * dialog; otherwise it passes the type and the trimmed texts to the LoginListener. loginType,
 * forceValidateVisible and the validation row's visibility are the state that these methods share.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.login.LoginService.Type;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.DisplayUtil;

/**
 * 登录界面
 */
@SuppressLint("ViewConstructor")
public final class LoginView extends BaseActivityView implements LoginTabView.LoginTabListener {

    /**
     * Callbacks that the view forwards user actions to: the register link calls onRegister and the
     * login button calls onLogin.
     */
    public interface LoginListener {

        void onRegister();

        void onLogin(Type type, String userName, String password, String validateCode);
    }

    private final class RegisterLinkSpan extends ClickableSpan {

        /**
         * Overriding this replaces the default link styling, so the link is drawn orange with no
         * underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(UiFactory.ORANGE);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            listener.onRegister();
        }
    }

    EditText userNameInput;

    EditText passwordInput;

    EditText validateCodeInput;

    public LinearLayout validateRow;

    /**
     * When true, onLoginTabChanged keeps the validation row visible for every login type, not only
     * YI_ZHANG_TONG.
     */
    public boolean forceValidateVisible;

    private LoginImageView validateImageView;

    /**
     * May be null; the login button checks for null before calling onLogin.
     */
    LoginListener listener;

    /**
     * Starts as WAN_LI_TONG in initView, changes on each tab switch, and is passed to onLogin and
     * to every image request.
     */
    Type loginType;

    /**
     * context must be an Activity, because initView casts it so the login button can show message
     * dialogs; any other Context fails that cast with a ClassCastException.
     */
    public LoginView(Context context, LoginListener listener) {
        super(context);
        this.listener = listener;

        initView(context);
    }

    /**
     * 根据不同的类型获取不同的用户名提示.
     * 
     * @param type
     *            登录類型
     * @return 用户名提示
     */
    private static final String getUserNameHint(Type type) {
        // Every value other than YI_ZHANG_TONG, null included, gets the wanlitong hint.
        return type == Type.YI_ZHANG_TONG ? StringId.yizhangtong_user_name.text
                : StringId.wanlitong_user_name.text;
    }

    /**
     * 根据不同的类型获取不同的密码提示.
     * 
     * @param type
     *            登录類型
     * @return 密码提示
     */
    private static final String getPasswordHint(Type type) {
        return type == Type.YI_ZHANG_TONG ? StringId.yizhangtong_password.text
                : StringId.wanlitong_password.text;
    }

    /**
     * This getter and the two below return the validation image's id, cookies and timestamp from
     * the LoginImageView.
     */
    public String getImageId() {
        return validateImageView.getImageId();
    }

    public String getValidateImageCookies() {
        return validateImageView.getValidateImageCookies();
    }

    public long getValidateImageTimestamp() {
        return validateImageView.getTimestamp();
    }

    /**
     * 初始化View定义.
     * 
     * @param context
     *            上下文
     */
    private void initView(final Context context) {
        // This is set before the hints are chosen, so the first hints shown are the WAN_LI_TONG
        // ones.
        loginType = Type.WAN_LI_TONG;
        LinearLayout contentLayout = createContentLayout();

        LoginTabView tabView = new LoginTabView(context);
        tabView.setOnLoginTabChangedListener(this);
        contentLayout.addView(tabView);

        LinearLayout userNameRow = UiFactory.createRowLayout(context,
                ResourceIds.getResourceId(context, DrawableId.item_bg));
        contentLayout.addView(userNameRow);

        TextView userNameText = UiFactory.createTextView(context);
        userNameText.setText(StringId.user_name.text);
        userNameRow.addView(userNameText);

        userNameInput = UiFactory.createEditText(context);
        userNameInput.setHint(getUserNameHint(loginType));
        userNameRow.addView(userNameInput);

        LinearLayout passwordRow = UiFactory.createRowLayout(context,
                ResourceIds.getResourceId(context, DrawableId.item_bg));
        contentLayout.addView(passwordRow);

        TextView passwordText = UiFactory.createTextView(context);
        passwordText.setText(StringId.password.text);
        passwordRow.addView(passwordText);

        passwordInput = UiFactory.createEditText(context);
        passwordInput.setHint(getPasswordHint(loginType));
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        passwordRow.addView(passwordInput);

        validateRow = UiFactory.createRowLayout(context,
                ResourceIds.getResourceId(context, DrawableId.item_bg));
        // The input's weight of 1 equals this weight sum, so the input takes all the space left
        // beside the label and the fixed-size image.
        validateRow.setWeightSum(1);
        contentLayout.addView(validateRow);

        TextView validateCodeText = UiFactory.createTextView(context);
        validateCodeText.setText(StringId.validate_code.text);
        validateRow.addView(validateCodeText);

        validateCodeInput = UiFactory.createEditTextWithSize(context, 0, -1);
        validateCodeInput.setHint(StringId.validate_code_hint.text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtil.MATCH_PARENT_PARAMS);
        params.gravity = Gravity.LEFT;
        params.weight = 1;
        validateRow.addView(validateCodeInput, params);

        validateImageView = new LoginImageView(context);

        // The image is a fixed 86 by 37 dp, converted to pixels, with 5 dp margins on each side.
        params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(86),
                DisplayUtil.dpToPx(37));
        params.gravity = Gravity.CENTER;
        params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(5);
        validateRow.addView(validateImageView, params);

        // The row starts hidden to match the starting type WAN_LI_TONG, which shows it only when
        // forceValidateVisible is set.
        validateRow.setVisibility(View.GONE);

        LinearLayout bottomLayout = new LinearLayout(context);
        contentLayout.addView(bottomLayout);

        // A weight of 1 lets the bottom area take the space left over in the content layout.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        bottomLayout.setLayoutParams(params);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);

        final Activity activity = (Activity) context;
        Button loginButton = UiFactory.createOrangeButton(context);
        loginButton.setText(StringId.login.text);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order and the first empty field stops the chain. For example,
                // a filled name with an empty password shows input_password. The validation code
                // is required only while its row is visible.
                if (DisplayUtil.isTextEmpty(userNameInput)) {
                    DialogUtil.showMessageDialog(activity,
                            StringId.input_user_name.text, null);
                } else if (DisplayUtil.isTextEmpty(passwordInput)) {
                    DialogUtil.showMessageDialog(activity,
                            StringId.input_password.text, null);
                } else if (isValidateVisible()
                        && DisplayUtil.isTextEmpty(validateCodeInput)) {
                    DialogUtil.showMessageDialog(activity,
                            StringId.input_validate_code.text, null);
                } else if (listener != null) {
                    // The validation code text is passed even when its row is hidden;
                    // onLoginTabChanged clears it on each tab switch.
                    listener.onLogin(loginType, DisplayUtil
                            .getTrimmedText(userNameInput), DisplayUtil
                            .getTrimmedText(passwordInput), DisplayUtil
                            .getTrimmedText(validateCodeInput));
                }
            }
        });
        bottomLayout.addView(loginButton);

        SpannableStringBuilder str = new SpannableStringBuilder(
                StringId.register_now_or_no.text);
        // the register link covers the text from offset 9 to the end
        str.setSpan(new ForegroundColorSpan(UiFactory.ORANGE), 9,
                str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Uses the same range as the colour span. SPAN_EXCLUSIVE_INCLUSIVE makes text appended at
        // the end fall inside the link.
        str.setSpan(new RegisterLinkSpan(), 9, str.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        TextView registerText = UiFactory.createGrayTextView(context);
        registerText.setGravity(Gravity.CENTER);
        registerText.setText(str);
        // Without LinkMovementMethod, taps on the TextView would not reach
        // RegisterLinkSpan.onClick.
        registerText.setMovementMethod(LinkMovementMethod.getInstance());
        bottomLayout.addView(registerText);

        // The row is still GONE here, so this call requests no image.
        refreshValidateImage();
    }

    private boolean isValidateVisible() {
        // Only VISIBLE counts; GONE or INVISIBLE means no validation code is demanded at login.
        return validateRow.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onLoginTabChanged(Type type) {
        loginType = type;

        // Example: switching to WAN_LI_TONG hides the row when forceValidateVisible is false and
        // keeps it visible when it is true.
        validateRow.setVisibility(loginType == Type.YI_ZHANG_TONG
                || forceValidateVisible ? View.VISIBLE : View.GONE);
        // An image is requested on every tab change, whether or not the row ends up visible.
        validateImageView.requestImage(type);

        // Clearing all three inputs means text typed under the previous type is never submitted
        // with the new type.
        userNameInput.setText(null);
        userNameInput.setHint(getUserNameHint(loginType));
        passwordInput.setText(null);
        passwordInput.setHint(getPasswordHint(loginType));
        validateCodeInput.setText(null);
    }

    public void refreshValidateImage() {
        // Guarding on visibility means no image is requested while the code is not required.
        if (validateRow.getVisibility() == View.VISIBLE) {
            validateImageView.requestImage(loginType);
        }
    }

    private void showValidateCode() {
        // Setting the flag makes later tab changes keep the row visible. No image is requested
        // here; that is left to refreshValidateImage.
        forceValidateVisible = true;
        validateRow.setVisibility(View.VISIBLE);
    }
}
