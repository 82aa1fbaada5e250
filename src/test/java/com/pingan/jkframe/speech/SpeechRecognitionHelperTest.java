/*
 * Drives SpeechRecognitionHelper's recognizer listener by hand and checks the broadcasts it sends.
 * Idling the main looper after startListening lets the callbacks posted during start-up run, so
 * the error broadcast is sent first. The two result segments fed afterwards are joined and sent as
 * one result broadcast when the last one arrives.
 */
package com.pingan.jkframe.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.cloud.RecognizerResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechRecognitionHelperTest {

    @Test
    public void segmentsAreJoinedIntoOneResultAndErrorsAreRelayed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpeechRecognitionHelper helper = new SpeechRecognitionHelper();
        helper.startListening(activity);
        // Without idling, the posted init and error callbacks would not run, and the error would
        // not be the first broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first candidate w of each cw list is kept: this segment adds two characters and
        // drops the alternative given for the second word.
        helper.listener.onResult(new RecognizerResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"你\"}]},{\"cw\":[{\"w\":\"好\"},{\"w\":\"号\"}]}]}"), false);
        // isLast true ends the utterance, and the joined text of both segments goes out as one
        // JSON-quoted string.
        helper.listener.onResult(new RecognizerResult("{\"sn\":2,\"ws\":[{\"cw\":[{\"w\":\"吗\"}]}]}"), true);

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(SpeechRecognitionHelper.ERROR_ACTION, sent.get(0).getStringExtra("function"));
        String error = sent.get(0).getStringExtra("errorCode");
        // The exact error text is not pinned, only that it is a non-empty quoted string.
        assertTrue(error, error.length() > 2 && error.startsWith("\"") && error.endsWith("\""));
        assertEquals(SpeechRecognitionHelper.RESULT_ACTION, sent.get(1).getAction());
        assertEquals("\"你好吗\"", sent.get(1).getStringExtra("result"));
    }
}
