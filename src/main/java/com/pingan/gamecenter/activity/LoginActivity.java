/*
 * Shows the login screen and turns each submit from LoginView into a login request, closing with
 * an OK result once the user is stored. Single-account logins first RSA-encrypt the password
 * through an encrypter created on the first tap, whose callback sends the request. Other logins go
 * through the WAN_LI_TONG login service: the first attempt fetches a validate image only to get
 * its cookie, and later attempts reuse that cookie or the view's own. GameLoginCallback handles
 * every login response, showing the error and refreshing the image on failure, or recording the
 * user on success.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.login.LoginServiceManager;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.ApiErrorHandler;
import com.pingan.gamecenter.request.GameCenterApiError;
import com.pingan.gamecenter.request.GameLoginRequest;
import com.pingan.gamecenter.request.GameLoginResponse;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.util.RsaPasswordEncrypter;
import com.pingan.gamecenter.util.YiZhangTongRsaEncrypterCallback;
import com.pingan.gamecenter.view.LoginView;
import com.pingan.gamecenter.view.titlebar.TitleTextTitleBarItem;
import com.pingan.jkframe.api.ApiError;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestOptions;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.view.item.ItemView;

public class LoginActivity extends BaseGameActivity implements LoginView.LoginListener {
    private final class GameLoginCallback extends ApiErrorHandler {
        public GameLoginCallback(BaseGameActivity activity) {
            super(activity);
        }

        @Override
        public final void onApiError(Request request, ApiException exception) {
            final ApiError apiError = exception.getApiError();

            DialogUtil.showMessageDialog(LoginActivity.this, apiError.getErrorMessage(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // The image is refreshed only after the user dismisses the error
                            // dialog, so the next attempt shows a fresh code to type.
                            loginView.refreshValidateImage();
                        }
                    });

            if (apiError instanceof GameCenterApiError) {
                GameCenterApiError error = (GameCenterApiError) apiError;
                // When the server returns this error code, the validate row is forced visible, and
                // onLogin then reads that visibility to send the view's image cookie instead of
                // the stored one.
                if ("1111".equals(error.getErrorCode())) {
                    // 服务端要求输入验证码
                    loginView.forceValidateVisible = true;
                    loginView.validateRow.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public final void onSuccess(Request request, Response response) {
            GameLoginResponse loginResponse = (GameLoginResponse) response;

            // The user is handed to GameUserManager before setResultOk and finish, so the caller
            // already sees the logged-in user when it gets the result.
            GameUserManager.INSTANCE.login(loginResponse.getGameUser());
            setResultOk();
            finish();
        }
    }

    /** 验证码Cookie */
    private String validateCookie;

    /** 登录一账通时用到的加密器对象 */
    private RsaPasswordEncrypter rsaEncrypter;

    /** The latest single-account tap's user and code, which the encrypter's callback sends. */
    private String yiZhangTongUserId;
    /**
     * These are fields rather than captured parameters because the encrypter callback is built on
     * the first tap only, and later taps must send their own user and code through it.
     */
    private String yiZhangTongValidateCode;

    /** 登录视图 */
    private LoginView loginView;

    public LoginActivity() {
        // A null cookie means no validate image has been fetched yet, which makes the first
        // non-single-account login fetch one before sending.
        validateCookie = null;
    }

    /**
     * Registers a pending result for request code 1000 with no reload listener before launching,
     * so the base activity can match the result that comes back.
     */
    public static void start(Activity caller) {
        setPendingResult(1000, null);
        Intent intent = new Intent(caller, LoginActivity.class);
        caller.startActivityForResult(intent, 1000);
    }

    private static void startForResult(Activity caller) {
        setPendingResult(1000, null);
        Intent intent = new Intent(caller, LoginActivity.class);
        caller.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onDestroy() {
        TalkingDataTracker.onPageEnd("登录页");

        super.onDestroy();
    }

    /**
     * 登录
     * 
     * @param type
     *            登录方式。
     * @param userId
     *            用户名。
     * @param clearPassword
     *            明文密码。
     * @param validateCode
     *            用户所输入的验证码内容。
     */

    @Override
    public final void onLogin(final LoginService.Type type, final String userId, final String clearPassword, final String validateCode) {
        if (type == LoginService.Type.YI_ZHANG_TONG) {
            yiZhangTongUserId = userId;
            yiZhangTongValidateCode = validateCode;
            // The first single-account tap creates the encrypter, and its onEncrypterReady starts
            // encryption. Later taps call encryptPassword directly, and the same callback's
            // encryptedValue sends the request with the latest user and code.
            if (rsaEncrypter == null) {
                rsaEncrypter = new RsaPasswordEncrypter(this, new YiZhangTongRsaEncrypterCallback() {
                    @Override
                    protected final void encryptedValue(String encryptedPassword) {
                        GameLoginRequest request = GameLoginRequest.yizhangtong(yiZhangTongUserId, encryptedPassword,
                                yiZhangTongValidateCode, loginView.getImageId());
                        RequestOptions options = RequestOptions.create(LoginActivity.this, false);
                        RequestManager.INSTANCE.startRequest(new GameLoginCallback(LoginActivity.this), request, options);
                    }

                    @Override
                    protected final void onEncrypterReady() {
                        rsaEncrypter.encryptPassword(clearPassword);
                    }
                });
            } else {
                rsaEncrypter.encryptPassword(clearPassword);
            }
            return;
        }
        // This branch runs on the first attempt only. The fetched image itself is ignored; only
        // its cookie is kept, and the login is sent with a null validate code and that cookie.
        if (validateCookie == null) {
            LoginService service = LoginServiceManager.INSTANCE.getLoginServcie(LoginService.Type.WAN_LI_TONG);
            LoginService.ValidateImageListener listener = new LoginService.ValidateImageListener() {
                @Override
                public final void onValidateFailed() {
                    // No login request is sent here and validateCookie stays null, so the next tap
                    // fetches the image again.
                    DialogUtil.showMessageDialog(LoginActivity.this, StringId.error_net_error.text, null);
                }

                @Override
                public final void onValidateImage(LoginService.Type type, Bitmap image, long requestTime, String cookie, String validateId) {
                    validateCookie = cookie;

                    GameLoginRequest request = GameLoginRequest.wanlitong2(userId, clearPassword, null, validateCookie);
                    RequestOptions options = RequestOptions.create(LoginActivity.this, true);
                    RequestManager.INSTANCE.startRequest(new GameLoginCallback(LoginActivity.this), request, options);
                }
            };
            service.requestValidateImage(listener);
            return;
        }

        // Once a cookie is stored, a visible validate row means the typed code belongs to the
        // view's current image, so that image's cookie is sent. Otherwise the stored cookie is
        // reused.
        boolean validateRequired = loginView.validateRow.getVisibility() == View.VISIBLE;
        String cookie = validateRequired ? loginView.getValidateImageCookies() : validateCookie;
        GameLoginRequest request = GameLoginRequest.wanlitong2(userId, clearPassword, validateCode, cookie);
        RequestOptions options = RequestOptions.create(LoginActivity.this, true);
        RequestManager.INSTANCE.startRequest(new GameLoginCallback(LoginActivity.this), request, options);
    }

    @Override
    protected final void onInit(Bundle savedInstanceState) {
        initialized = true;

        // 加载视图
        loginView = new LoginView(this, this);
        setContentView(loginView);

        // 加载标题栏
        ItemView titleItem = new TitleTextTitleBarItem(this, StringId.login.text);
        initTitleBar(null, new ItemView[] { titleItem });

        // Page tracking starts here and ends in onDestroy under the same page name, so the two
        // calls pair up.
        TalkingDataTracker.onPageBegin("登录页");
    }

    /**
     * 注册账号开始
     */
    @Override
    public final void onRegister() {
        RegistrationActivity.startRegistration(this);
    }

    @Override
    protected final void handleResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request code 1001 matters: this activity then also reports OK and
        // closes. Any other code or result is ignored.
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    setResultOk();
                    finish();
                }
                break;

            default:
                break;
        }
    }

}
