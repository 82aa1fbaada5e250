/*
 * Logs in against the YiZhangTong backend and fetches its captcha. Unlike the WanLiTong service,
 * the password is sent unchanged and no request time is kept. The captcha arrives as text wrapping
 * a JSON object, whose id field names the captcha and whose img field holds Base64 image data. On
 * a login response, the returned user is saved through the base class before the listener learns
 * whether login succeeded. API and network errors report failure.
 */
package com.pingan.gamecenter.login;

import android.graphics.BitmapFactory;

import com.pingan.gamecenter.crypto.Base64;
import com.pingan.gamecenter.request.wanlitong.ValidateImageResponse;
import com.pingan.gamecenter.request.wanlitong.WanLiTongLoginResponse;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongLoginRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongValidateImageRequest;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestCallback;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class YiZhangTongLoginService extends AbstractLoginService {
	
	
	public static final String APP_ID = "YOUR_APP_ID";
	
    @Override
    protected final void doLogin(String userName, String password, String validateCode,
            final LoginListener listener) {

        YiZhangTongLoginRequest request = new YiZhangTongLoginRequest(userName, password,
                validateCode);
        RequestManager.INSTANCE.startRequest(new RequestCallback() {

            @Override
            public void onApiError(Request _request, ApiException _e) {
                if (listener != null) {
                    _e.getApiError().getErrorMessage();
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess(Request _request, Response _response) {
                WanLiTongLoginResponse response = (WanLiTongLoginResponse) _response;

                saveUser(response.getUser());

                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onNetworkError(Request _request, IOException _e) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }, request, null);
    }

    @Override
    public final void requestValidateImage(final ValidateImageListener listener) {
    	YiZhangTongValidateImageRequest request = new YiZhangTongValidateImageRequest();
        RequestManager.INSTANCE.startRequest(new RequestCallback() {

            @Override
            public void onApiError(Request _request, ApiException _e) {
                listener.onValidateFailed();
            }

            @Override
            public void onSuccess(Request _request, Response _response) {
                ValidateImageResponse response = (ValidateImageResponse) _response;
                byte[] jsonData = response.getBytes();
                if (jsonData != null) {
                	// The bytes become text using the platform default charset.
                	String jsonString = new String(jsonData);
                	// Keeps the text from the first '{' through the first '}'. For example,
                	// cb({"id":"7","img":"x"}) becomes {"id":"7","img":"x"}. A nested object would
                	// be cut at its first '}'. If either brace is missing or out of order, the
                	// listener is told that validation failed.
                	int start = jsonString.indexOf("{");
                	int end = jsonString.indexOf("}");
                	if (start < 0 || end < start) {
                		listener.onValidateFailed();
                		return;
                	}
                	jsonString = jsonString.substring(start, end + 1);
                	try {
                		JSONObject jsonObject = new JSONObject(jsonString);
                		// optString returns an empty string for a missing key, so a missing id
                		// reaches the listener as an empty string rather than null.
                		String validateId = jsonObject.optString("id");
                		String base64Image = jsonObject.optString("img");
                			
                		// This drops everything up to the first comma, such as a
                		// data:image/png;base64, prefix. With no comma, indexOf gives -1, the
                		// substring starts at 0, and the whole string is decoded.
                		byte[] imageData = Base64.decode(base64Image.substring(base64Image.indexOf(",") + 1)); 
                		// The request time is passed as 0 and the cookie as null, because this
                		// service identifies the captcha by its validate id instead.
                		listener.onValidateImage(Type.YI_ZHANG_TONG,
                				BitmapFactory.decodeByteArray(imageData, 0, imageData.length), 0, null, validateId);
					} catch (JSONException e) {
						// Only JSON parse errors from building or reading the object are reported
						// through this path.
						listener.onValidateFailed();
					}
                } else {
                    listener.onValidateFailed();
                }
            }

            @Override
            public void onNetworkError(Request _request, IOException _e) {
                listener.onValidateFailed();
            }
        }, request);
    }

    @Override
    public final Type getType() {
        return Type.YI_ZHANG_TONG;
    }


}
