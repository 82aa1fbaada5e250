package com.pingan.gamecenter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.Requests;
import com.pingan.gamecenter.request.GameCenterApiError;
import com.pingan.gamecenter.request.GameExchangeRateRequest;
import com.pingan.gamecenter.request.GameExchangeRateResponse;
import com.pingan.gamecenter.request.GameExchangeRequest;
import com.pingan.gamecenter.request.wanlitong.WanLiTongRegistrationSmsRequest;
import com.pingan.gamecenter.request.wanlitong.WanLiTongRegistrationSmsResponse;
import com.pingan.jkframe.api.ApiMetaRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Game centre (sha1) and points (md5) requests signed by their tasks and checked by the stand-in
 * server with the same key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignedApiTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static void init() {
        GameCenterManager.appContext = RuntimeEnvironment.getApplication();
        ApiMetaRegistry.loadMetas(GameCenterManager.appContext, null);
    }

    @Test
    public void sha1SignedGameCentreRequestIsAccepted() {
        init();
        Requests result = Requests.send(new GameExchangeRateRequest());
        assertNull(result.apiError);
        assertEquals(100, ((GameExchangeRateResponse) result.response).getRnbChangeTDRate());
    }

    @Test
    public void md5SignedPointsRequestIsAccepted() {
        init();
        Requests result = Requests.send(new WanLiTongRegistrationSmsRequest("13800000000"));
        assertTrue(((WanLiTongRegistrationSmsResponse) result.response).isSend());
    }

    @Test
    public void gameCentreErrorCodeBecomesApiError() {
        init();
        Requests result = Requests.send(new GameExchangeRequest("token", "app", "server", 10));
        assertNull(result.response);
        assertEquals("2001", ((GameCenterApiError) result.apiError.getApiError()).getErrorCode());
    }
}
