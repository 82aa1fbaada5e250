/*
 * Exercises the native registration form on its own. setUp installs the certificate cipher that
 * SignHelper encrypts with before the screen is built. One test asks the local server for an SMS
 * code, reads it from what the server prints to standard output, and registers a fresh phone
 * number, which must then be the logged-in user. The other checks that agreeing on the rules
 * screen ticks the form's agreement box once that screen's result comes back.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.click;
import static com.pingan.gamecenter.activity.Screens.dialogMessage;
import static com.pingan.gamecenter.activity.Screens.waitFor;
import static com.pingan.gamecenter.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pingan.gamecenter.crypto.RsaCipher;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.resource.RawId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.util.SignHelper;
import com.pingan.gamecenter.view.RegisterView;
import com.pingan.jkframe.resource.ResourceIds;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The native registration form: nothing in the app starts it, so it opens as an intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegistrationActivityTest {

    private RegistrationActivity registration;

    @Before
    public void setUp() throws Exception {
        Application app = Screens.setUp();
        // As the app's start does: the certificate that registration passwords are encrypted with.
        SignHelper.cipher = RsaCipher.fromCertificate(app.getResources().openRawResource(
                ResourceIds.getResourceId(app, RawId.wlt_app_sign)));
        registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    }

    @Test
    public void registersWithTheSmsCodeAndLogsIn() throws Exception {
        // A fresh 11-digit number per run: a remainder of 42 gives 100 + 42 = 142 and so
        // 13700000142, which keeps reruns against the same server apart.
        String phone = "13700000" + (100 + (int) (System.nanoTime() % 900));
        inputs().get(0).setText(phone);
        // The stand-in server shows the SMS it would send on its console.
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // An autoflushing UTF-8 stream, so the captured text is complete and decodes the same way
        // below.
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            click(registration, StringId.get_sms_validate_code.text);
            assertEquals(StringId.sms_sending.text, dialogMessage());
        } finally {
            // Restored in finally, so a failed assertion does not leave standard output captured
            // for later tests.
            System.setOut(console);
        }
        // Matching on this phone number ignores any SMS lines for other numbers in the capture.
        Matcher code = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(sms.toString("UTF-8"));
        assertTrue(code.find());
        // Clears the recorded dialogs, so the sending notice is no longer the latest dialog when
        // the register result is checked.
        ShadowAlertDialog.reset();

        // Inputs in layout order: 0 phone, 1 SMS code, 2 password, 3 its repeat.
        inputs().get(1).setText(code.group(1));
        inputs().get(2).setText("abc135xyz");
        inputs().get(3).setText("abc135xyz");
        click(registration, StringId.register.text);

        assertEquals(StringId.registration_success.text, dialogMessage());
        assertEquals(phone, GameUserManager.INSTANCE.getUser().getName());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button press posted, so the finish is visible
        // to the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(registration.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
    }

    @Test
    public void agreeingToTheRulesTicksTheBox() throws Exception {
        RegisterView form = Screens.find(registration, RegisterView.class);
        // Unticked first, so the final check shows that the rules screen's result ticked it.
        form.agreeCheckBox.setChecked(false);
        // The tips text carries a clickable span, and its first span is invoked directly, as a tap
        // on the link would.
        TextView link = withText(registration, StringId.wanlitong_rule_tips.text);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);

        RegistrationRuleActivity rules = Screens.next(registration, RegistrationRuleActivity.class);
        withText(rules, StringId.wanlitong_registration_rule.text);
        click(rules, StringId.agree.text);
        assertTrue(rules.isFinishing());
        Screens.returnResult(registration, rules);
        assertTrue(form.agreeCheckBox.isChecked());
    }

    /**
     * Builds a fresh depth-first list on each call.
     */
    private List<EditText> inputs() {
        List<EditText> inputs = new ArrayList<>();
        collect(Screens.find(registration, RegisterView.class), inputs);
        return inputs;
    }

    private static void collect(View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
