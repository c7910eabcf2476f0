/*
 * Builds the launcher LoginScreen with the school code and user name filled but the password left
 * empty, taps login, and expects the warning toast with no activity started.
 */
package com.soltarex.dpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void theLauncherShowsTheFormAndRefusesAnEmptyField() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.edtSchoolCode)).setText("DPS01");
        ((EditText) login.findViewById(R.id.edtUserName)).setText("student1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter School Code, User Name and Password", ShadowToast.getTextOfLatestToast());
        // No next started activity means the empty password stopped the sign-in before any screen
        // opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
