/*
 * Runs a YI_ZHANG_TONG login end to end against StandInServer. The service first fetches a captcha
 * image, and the test polls the main looper until the listener stores it. The captcha is read with
 * Requests.readCaptcha, and the test logs in and polls again until onSuccess. Both waits spin the
 * looper because replies arrive on other threads and their callbacks run on the main thread.
 * Afterwards the user the service keeps must carry the name used to log in.
 */
package com.pingan.gamecenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.Requests;
import com.pingan.jkframe.api.ApiMetaRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * A single-account login through its login service: the captcha from the YZT service, then its
 * four steps, and the user kept by the service. (The points-member login as the login screen runs
 * it is LoginActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {

    /**
     * Set by the captcha listener while the test polls; null until the image arrives.
     */
    private Bitmap image;

    @Test
    public void singleAccountLoginRunsItsFourSteps() throws Exception {
        StandInServer.start();
        GameCenterManager.appContext = RuntimeEnvironment.getApplication();
        ApiMetaRegistry.loadMetas(GameCenterManager.appContext, null);
        LoginService service = LoginServiceManager.INSTANCE.getLoginServcie(LoginService.Type.YI_ZHANG_TONG);
        service.requestValidateImage(new LoginService.ValidateImageListener() {
            @Override
            public void onValidateImage(LoginService.Type type, Bitmap validateImage, long requestTime,
                    String cookie, String validateId) {
                image = validateImage;
            }

            @Override
            public void onValidateFailed() {
            }
        });
        // Up to 20 seconds for the captcha; the loop ends early once image is set.
        long end = System.currentTimeMillis() + 20000;
        while (image == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Requests.sleep();
        }
        // A one-element array lets the anonymous listener set a flag the test reads afterwards.
        final boolean[] succeeded = new boolean[1];
        // onFailure does nothing, so a failed login shows only as the final assertion after the
        // 20-second wait.
        service.login("carol", "pass5678", Requests.readCaptcha(image), new LoginService.LoginListener() {
            @Override
            public void onSuccess() {
                succeeded[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        end = System.currentTimeMillis() + 20000;
        while (!succeeded[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Requests.sleep();
        }
        assertTrue(succeeded[0]);
        assertEquals("carol", service.getUser().getName());
    }
}
