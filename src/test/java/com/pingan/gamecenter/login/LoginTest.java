package com.pingan.gamecenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.Requests;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameCenterApiError;
import com.pingan.gamecenter.request.GameLoginRequest;
import com.pingan.gamecenter.request.GameLoginResponse;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.request.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * A points-member login as the login screen runs it: the captcha from the WLT login service, then
 * the GC login through GameLoginTask, and the user kept by GameUserManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {

    private Bitmap image;

    private String cookie;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        GameCenterManager.appContext = RuntimeEnvironment.getApplication();
        ApiMetaRegistry.loadMetas(GameCenterManager.appContext, null);
        fetchCaptcha(LoginService.Type.WAN_LI_TONG);
    }

    private void fetchCaptcha(LoginService.Type type) {
        image = null;
        LoginService service = LoginServiceManager.INSTANCE.getLoginServcie(type);
        service.requestValidateImage(new LoginService.ValidateImageListener() {
            @Override
            public void onValidateImage(LoginService.Type type, Bitmap validateImage, long requestTime,
                    String cookie, String validateId) {
                image = validateImage;
                LoginTest.this.cookie = type == LoginService.Type.WAN_LI_TONG ? cookie : validateId;
            }

            @Override
            public void onValidateFailed() {
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (image == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Requests.sleep();
        }
    }

    /** Reads the four seven-segment digits the stand-in draws. */
    private String readCaptcha() {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] centres = {{6, 1}, {11, 6}, {11, 16}, {6, 21}, {1, 16}, {1, 6}, {6, 11}};
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int mask = 0;
            for (int s = 0; s < 7; s++) {
                if ((image.getPixel(6 + i * 18 + centres[s][0], 4 + centres[s][1]) & 0xFFFFFF) == 0x203080) {
                    mask |= 1 << s;
                }
            }
            for (int digit = 0; digit < 10; digit++) {
                if (segments[digit] == mask) {
                    code.append(digit);
                }
            }
        }
        return code.toString();
    }

    @Test
    public void loginWithTheCaptchaKeepsTheUser() {
        GameUserManager.INSTANCE.logout();
        Requests result = new Requests();
        RequestManager.INSTANCE.startRequest(result,
                GameLoginRequest.wanlitong2("alice", "pass1234", readCaptcha(), cookie));
        GameLoginResponse response = (GameLoginResponse) result.await().response;
        GameUserManager.INSTANCE.login(response.getGameUser());

        assertTrue(GameUserManager.INSTANCE.isLogin());
        assertEquals("alice", GameUserManager.INSTANCE.getUser().getName());
        assertEquals(40, GameUserManager.INSTANCE.getUser().getToken().length());
    }

    @Test
    public void wrongCaptchaIsRefused() {
        Requests result = new Requests();
        RequestManager.INSTANCE.startRequest(result,
                GameLoginRequest.wanlitong2("alice", "pass1234", "wrong", cookie));
        assertEquals("1111", ((GameCenterApiError) result.await().apiError.getApiError()).getErrorCode());
    }

    @Test
    public void singleAccountLoginRunsItsFourSteps() {
        fetchCaptcha(LoginService.Type.YI_ZHANG_TONG);
        LoginService service = LoginServiceManager.INSTANCE.getLoginServcie(LoginService.Type.YI_ZHANG_TONG);
        final boolean[] succeeded = new boolean[1];
        service.login("carol", "pass5678", readCaptcha(), new LoginService.LoginListener() {
            @Override
            public void onSuccess() {
                succeeded[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!succeeded[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Requests.sleep();
        }
        assertTrue(succeeded[0]);
        assertEquals("carol", service.getUser().getName());
    }
}
