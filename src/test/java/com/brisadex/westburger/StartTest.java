/*
 * Tests where the app goes after launch, using the user kept in shared preferences and the
 * server's state. Host.restart destroys every activity and launches again while those stores
 * remain, so it plays a new process. The outcomes checked are: no stored user opens Login with
 * LoginMain, an accepted user opens MainActivity, a refused user opens Login and is cleared, and a
 * user without a name resumes at LoginUserInfo.
 */
package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.LocalServer;
import com.brisadex.westburger.host.SandboxRunner;
import com.brisadex.westburger.ui.loginmain.LoginMain;
import com.brisadex.westburger.ui.loginuserinfo.LoginUserInfo;
import com.brisadex.westburger.ui.placeholder.place_holder;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Splash exchanges keys with the server, then routes by the stored user. */
@RunWith(SandboxRunner.class)
public class StartTest {

    @Test
    public void withoutStoredUserOpensLoginMain() throws Exception {
        // The splash's key exchange and routing finish inside launch's settle, so the activity
        // returned is already the routed one.
        assertEquals(Login.class, Host.launch().getClass());
        assertTrue(Host.fragments().get(0) instanceof LoginMain);
    }

    @Test
    public void storedUserAcceptedOpensMainActivity() throws Exception {
        Journeys.signIn();
        assertEquals(MainActivity.class, Host.restart().getClass());
        // MainActivity: the toolbar's cart icon with the count, over the place_holder pager.
        assertEquals("0", ((TextView) Host.find("itemsInCart")).getText().toString());
        // The main screen shows a place_holder fragment somewhere among its visible fragments.
        assertTrue(Host.fragments().stream().anyMatch(f -> f instanceof place_holder));
    }

    @Test
    public void storedUserRefusedOpensLoginAndIsCleared() throws Exception {
        Journeys.signIn();
        // The account signed in on another device since: the server holds another uuid.
        File state = LocalServer.start();
        JSONObject o = new JSONObject(new String(Files.readAllBytes(state.toPath())));
        JSONArray users = o.getJSONArray("users");
        // The id is read from shared preferences so only this user's record changes.
        int id = Utils.getMeFromSharedPreferences(RuntimeEnvironment.getApplication()).getId();
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getInt("id") == id) {
                users.getJSONObject(i).put("uuid", "other-device");
            }
        }
        Files.write(state.toPath(), o.toString().getBytes());
        assertEquals(Login.class, Host.restart().getClass());
        assertTrue(Host.fragments().get(0) instanceof LoginMain);
        // A refused user is removed from shared preferences as well as sent to login.
        assertNull(Utils.getMeFromSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storedUserWithoutNameResumesAtDetails() throws Exception {
        String phone = Journeys.newPhone();
        Journeys.toCodeStep(phone);
        // The journey stops right after the code is accepted, before the details step, so the
        // stored user has no name.
        Host.type("activationcode", LocalServer.lastCode(phone));
        assertEquals(Login.class, Host.restart().getClass());
        assertTrue(Host.fragments().get(0) instanceof LoginUserInfo);
        Host.type("fullname", "Sara Ali");
        Host.type("email", "sara@example.com");
        // Submitting the details after the resume is enough to reach MainActivity.
        assertEquals(MainActivity.class, Host.click("submit").getClass());
    }
}
