/*
 * Follows the avatar flow a game page starts: pick an image, crop it through the app's
 * FileProvider, upload it and report the new address. The picture is a fixed PNG written to
 * external storage, so the bytes the server stores can be compared with it. The screen is rebuilt
 * from saved state while the picker is open, checking that the pending pick survives, and the crop
 * and upload then run on the new instance. tearDown clears FileProvider's cached roots so each
 * test's own storage paths are used.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.bridge;
import static com.pingan.gamecenter.activity.Screens.lastLoaded;
import static com.pingan.gamecenter.activity.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.pingan.gamecenter.data.GameUser;
import com.pingan.jkframe.util.CacheDirManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoPreviewActivityTest {

    /**
     * Fixed image bytes, written as both the picked and the cropped file and expected back from
     * the server unchanged.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Screens.setUp();
        // Marks external storage as mounted, since the picked file is written under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screens.logIn("alice");
    }

    /**
     * FileProvider keeps each authority's roots for good, and each test has its own external
     * storage: forget the ones met here.
     */
    @After
    public void tearDown() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        synchronized (roots.get(null)) {
            ((Map<?, ?>) roots.get(null)).clear();
        }
    }

    @Test
    public void uploadsTheCroppedPickAsTheAvatarAndTellsThePageAlsoAfterTheScreenIsRecreated() throws Exception {
        WebGameActivity page = Screens.gamePage(Robolectric.buildActivity(Activity.class).setup().get(),
                "http://127.0.0.1:8765/games/1/");
        bridge(page).selectAlbum("t-alice");
        PhotoPreviewActivity photo = Screens.next(page, PhotoPreviewActivity.class);

        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The system recreates the screen while the picker is open.
        Bundle saved = new Bundle();
        photo.onSaveInstanceState(saved);
        // The rebuilt instance gets the same intent and the saved bundle, and the pick result is
        // delivered to it, not to the old one.
        photo = Robolectric.buildActivity(PhotoPreviewActivity.class, photo.getIntent()).setup(saved).get();
        File picked = write(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png"));
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop app is handed the picture and its output through the app's FileProvider.
        ShadowActivity.IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The external storage root appears under the download path, so DCIM/picked.png keeps its
        // relative path inside the content address.
        assertEquals("content://com.pingan.jisu.gamehall.fileprovider/download/DCIM/picked.png",
                String.valueOf(crop.intent.getData()));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.pingan.jisu.gamehall.fileprovider/download/"
                + new File(CacheDirManager.getCacheDir()).getName() + "/photo_temp_crop", String.valueOf(output));
        // The clip data must carry the same output address as the EXTRA_OUTPUT extra.
        assertEquals(output, crop.intent.getClipData().getItemAt(0).getUri());
        // The path is joined with no separator, so it names the crop output only if the cache dir
        // string ends in one. The crop result written here is the same PNG.
        write(new File(CacheDirManager.getCacheDir() + "photo_temp_crop"));
        shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, null);

        waitFor(photo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        // The updated user comes back in the OBJ_GAME_USER extra, and its big icon is the address
        // of the upload.
        GameUser icons = (GameUser) shadowOf(photo).getResultIntent().getSerializableExtra("OBJ_GAME_USER");
        String avatar = icons.getIcons().get("big");
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:8765/gamecenter/upload/"));
        // Downloads the stored file to prove the upload carried the exact bytes.
        try (java.io.InputStream stored = new java.net.URL(avatar).openStream()) {
            assertArrayEquals(PNG, stored.readAllBytes());
        }
        Screens.returnResult(page, photo);
        assertTrue(lastLoaded(page).contains("PAG_CALLBACK_photo(") && lastLoaded(page).contains(avatar));
    }

    /**
     * Creates any missing parent folders, overwrites an existing file with the PNG bytes, and
     * returns the file so calls can be nested.
     */
    private static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        return file;
    }
}
