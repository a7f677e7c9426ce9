/*
 * Tests sign-in and logout by driving the app through Host (clicking views by id name or text,
 * typing, letting the main looper settle) against LocalServer. Each test checks results in up to
 * four places: the innermost visible fragment, the latest toast, the user stored in shared
 * preferences or held by the app, and the server's user record read through Journeys.serverUser.
 * Tests read the code the server sent with LocalServer.lastCode(phone) so they can type it, or
 * deliberately type a wrong one.
 */
package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.LocalServer;
import com.brisadex.westburger.host.SandboxRunner;
import com.brisadex.westburger.ui.loginmain.LoginMain;
import com.brisadex.westburger.ui.loginphone.LoginPhone;
import com.brisadex.westburger.ui.loginuserinfo.LoginUserInfo;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Sign-in (phone, code, details, Facebook and Google prefill) and logout. */
@RunWith(SandboxRunner.class)
public class SignInTest {

    /**
     * Host.fragments lists visible fragments with children after their parents, so the last entry
     * is the innermost screen; with none visible, get(-1) throws IndexOutOfBoundsException.
     */
    private static Object last() {
        return Host.fragments().get(Host.fragments().size() - 1);
    }


    @Test
    public void newUserSignsInWithPhoneCodeAndDetails() throws Exception {
        // The whole sign-in journey must end on MainActivity; the user it stored is then compared
        // with the server's record by id.
        assertEquals(MainActivity.class, Journeys.signIn().getClass());
        Me stored = Utils.getMeFromSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("Sara Ali", stored.getFullname());
        JSONObject user = Journeys.serverUser(stored.getId());
        assertEquals("Sara Ali", user.getString("fullname"));
        assertEquals("sara@example.com", user.getString("email"));
    }

    @Test
    public void invalidNumberCodeEmailAndNameAreRefused() throws Exception {
        Host.launch();
        Host.click("login");
        // The app refuses this number, so the flow stays on LoginPhone and only a toast appears.
        Host.type("phonenum", "0770123456");
        Host.click("login");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pleaseenteravlid), Host.toast());
        assertTrue(last() instanceof LoginPhone);

        String phone = Journeys.newPhone();
        Host.type("phonenum", phone);
        Host.click("login");
        String code = LocalServer.lastCode(phone);
        // The wrong code is chosen so it can never equal the real one: if the server sent 111111,
        // 222222 is typed, otherwise 111111.
        Host.type("activationcode", code.equals("111111") ? "222222" : "111111");
        // The code is checked as soon as it is typed, with no submit click; a wrong code returns
        // to LoginMain and stores no user.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.incorrectcode), Host.toast());
        assertTrue(last() instanceof LoginMain);
        assertNull(Utils.getMeFromSharedPreferences(RuntimeEnvironment.getApplication()));

        // The retry sends a new code, and lastCode returns the newest one for the phone.
        Host.click("login");
        Host.type("phonenum", phone);
        Host.click("login");
        Host.type("activationcode", LocalServer.lastCode(phone));
        Host.type("fullname", "Sara Ali");
        // "sara@example" has no dot after the @, so the email check refuses it even with a valid
        // name.
        Host.type("email", "sara@example");
        Host.click("submit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pleaseentervalidemail), Host.toast());
        // A one-letter name is refused even though the email is now valid.
        Host.type("fullname", "S");
        Host.type("email", "sara@example.com");
        Host.click("submit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pleaseentername), Host.toast());
        assertTrue(last() instanceof LoginUserInfo);
        // The app already holds a user with an id after the code step, but the server's fullname
        // is still empty because no details were accepted.
        assertEquals("", Journeys.serverUser(Utils.getMeFromApp(Host.current()).getId()).getString("fullname"));
    }

    @Test
    public void cancelGoesBackAndResendGivesAFreshCodeThatWorks() throws Exception {
        String phone = Journeys.newPhone();
        Journeys.toCodeStep(phone);
        // Cancel at the code step goes all the way back to LoginMain.
        Host.click("cancel");
        assertTrue(last() instanceof LoginMain);

        Host.click("login");
        Host.type("phonenum", phone);
        Host.click("login");
        String first = LocalServer.lastCode(phone);
        // Resend starts disabled right after a code is sent.
        assertFalse(Host.find("resend").isEnabled());
        // This advances only the main looper's clock by 61 s, enough to run the delayed task that
        // enables resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Host.click("resend");
        String second = LocalServer.lastCode(phone);
        // The resent code must differ from the first, and the fresh code is the one that passes.
        assertNotEquals(first, second);
        Host.type("activationcode", second);
        assertTrue(last() instanceof LoginUserInfo);
    }

    /** At the details step, presses the sign-in button and answers its activity as the system would. */
    private static Activity answerSignIn(String button, String action, int resultCode, Intent data) throws Exception {
        // Host.click returns the activity on top after settling; that activity made the request,
        // so it also receives the answer.
        Activity login = Host.click(button);
        // The intent the app started for a result is taken so its action can be checked and the
        // answer matched to it.
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        shadowOf(login).receiveResult(asked, resultCode, data);
        // Settling lets the app finish its follow-up server calls and navigation before the top
        // activity is returned.
        return Host.settle();
    }

    @Test
    public void facebookProfileFillsTheUser() throws Exception {
        String phone = Journeys.newPhone();
        Journeys.toCodeStep(phone);
        Host.type("activationcode", LocalServer.lastCode(phone));
        // These extras play the Facebook profile that the sign-in result carries.
        Intent profile = new Intent().putExtra("id", "10").putExtra("first_name", "Ann")
                .putExtra("last_name", "Lee").putExtra("email", "ann@example.com");
        // A cancelled sign-in leaves the user on the details step; only the OK answer afterwards
        // completes the sign-in.
        answerSignIn("fblogin", CallbackManager.SIGN_IN_ACTION, Activity.RESULT_CANCELED, null);
        assertTrue(last() instanceof LoginUserInfo);
        assertEquals(MainActivity.class,
                answerSignIn("fblogin", CallbackManager.SIGN_IN_ACTION, Activity.RESULT_OK, profile).getClass());
        JSONObject user = Journeys.serverUser(Utils.getMeFromApp(Host.current()).getId());
        // The server's fullname joins first_name and last_name with a space: "Ann" and "Lee" give
        // "Ann Lee".
        assertEquals("Ann Lee", user.getString("fullname"));
        assertEquals("ann@example.com", user.getString("email"));
    }

    @Test
    public void googleAccountFillsTheUserAndDownloadsThePhoto() throws Exception {
        String phone = Journeys.newPhone();
        Journeys.toCodeStep(phone);
        Host.type("activationcode", LocalServer.lastCode(phone));
        Intent account = new Intent().putExtra("email", "omar@example.com").putExtra("display_name", "Omar Said")
                .putExtra("photo_url", Utils.webUrl.replace("api.php", "img/profile.png"));
        answerSignIn("googlelogin", GoogleSignIn.SIGN_IN_ACTION, Activity.RESULT_CANCELED, null);
        assertTrue(last() instanceof LoginUserInfo);
        assertEquals(MainActivity.class,
                answerSignIn("googlelogin", GoogleSignIn.SIGN_IN_ACTION, Activity.RESULT_OK, account).getClass());
        Me me = Utils.getMeFromApp(Host.current());
        // getPhoto holds a local file path, and a non-empty file there shows the image was
        // downloaded.
        assertTrue(new File(me.getPhoto()).length() > 0);
        JSONObject user = Journeys.serverUser(me.getId());
        assertEquals("Omar Said", user.getString("fullname"));
        assertEquals("omar@example.com", user.getString("email"));
    }

    @Test
    public void logoutAsksThenClearsTheStoredUser() throws Exception {
        Journeys.signIn();
        Host.click("settings");
        Host.click("logout");
        // Logout first shows a confirmation; nothing is cleared until "yes" is clicked.
        assertTrue(Host.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.areyousuretologout)));
        // Confirming returns to the Login activity, and the user is gone both from shared
        // preferences and from the app.
        assertEquals(Login.class, Host.click(RuntimeEnvironment.getApplication().getString(R.string.yes)).getClass());
        assertTrue(last() instanceof LoginMain);
        assertNull(Utils.getMeFromSharedPreferences(RuntimeEnvironment.getApplication()));
        assertNull(Utils.getMeFromApp(Host.current()));
    }
}
