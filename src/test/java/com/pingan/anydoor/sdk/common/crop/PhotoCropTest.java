/*
 * Walks the H5 photo request from the dialog to the result. The dialog's gallery button starts
 * ImageCropActivity, which asks the system to pick an image. The test answers with a content URI
 * backed by a 200×100 PNG and then waits for the callback. The requested width 40 and height 30
 * must come back as the result's size, with Base64 image data, and the crop activity must be
 * finishing.
 */
package com.pingan.anydoor.sdk.common.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.pingan.anydoor.anydoormain.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** H5 asks for a photo: gallery chosen in the dialog, picture picked, scaled to the asked size, result returned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoCropTest {

    private String result;
    private boolean success;

    @Test
    public void pickedPhotoIsScaledAndReturnedToH5() throws Exception {
        // setup runs the host through create, start and resume, so it can show a dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PAAnydoorCropper.getInstance().showAddProfilePicDialog(host,
                "{\"width\":40,\"height\":30,\"action\":2}", (ok, message) -> {
                    success = ok;
                    result = message;
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_gallery).performClick();

        // The host activity starts the crop screen, so the host's shadow records the intent.
        Intent cropIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        // ImageCropActivity launches the picker for a result as soon as it is set up.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves these bytes when the crop activity opens the picked URI.
        shadowOf(crop.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the picker's answer as if the user had chosen the image.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // Runs up to 200 rounds of 20 ms (about 4 s) until the callback sets result. The main
        // looper is idled each round so tasks posted there can run.
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever was queued after the callback.
        shadowOf(Looper.getMainLooper()).idle();
        // The result text serves as the failure message when success is false.
        assertTrue(result, success);
        JSONObject json = new JSONObject(result);
        // A 200×100 image goes in and 40×30 comes out, so the requested size is returned even
        // though the aspect ratios differ.
        assertEquals(40, json.getInt("width"));
        assertEquals(30, json.getInt("height"));
        assertNotNull(json.getString("imageBase64"));
        assertTrue(crop.isFinishing());
    }
}
