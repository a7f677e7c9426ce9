/*
 * Checks the profile tab's edit dialogs for email, name and phone, and the profile picture upload,
 * each going through the app's requests to the local server. Each test signs in and opens
 * settings, then checks a change in three places: the label on screen, the user in the server
 * state, and the user stored in shared preferences. editServerUser rewrites the server's user
 * record to make requests fail. close presses the dialog toolbar's button so a dialog can be left
 * before or after its reply arrives.
 */
package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brisadex.westburger.Dialogs.ChangeEmail;
import com.brisadex.westburger.Dialogs.ChangeFullname;
import com.brisadex.westburger.Dialogs.ChangePhone;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.LocalServer;
import com.brisadex.westburger.host.SandboxRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/** The profile tab (Settings) and its edit dialogs, against the server stand-in. */
@RunWith(SandboxRunner.class)
public class ProfileTest {

    /**
     * Returns the Me the app holds after sign-in; the tests later read its fields to see whether
     * the app changed it in place.
     */
    private static Me signedInOnProfile() throws Exception {
        Journeys.signIn();
        Host.click("settings");
        return Utils.getMeFromApp(Host.current());
    }

    private static String label(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    private static boolean shown(Class<?> dialog) {
        return Host.fragments().stream().anyMatch(dialog::isInstance);
    }

    /**
     * Returns the first open fragment of that class; get() throws NoSuchElementException when none
     * is open.
     */
    private static Fragment dialog(Class<?> dialog) {
        return Host.fragments().stream().filter(dialog::isInstance).findFirst().get();
    }

    /** The X of the dialog's toolbar. */
    private static void close() throws Exception {
        // Clicks each ImageButton child of the toolbar, then settles so the dialog's removal is
        // applied before the next assertion.
        Toolbar toolbar = (Toolbar) Host.find("toolbar");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Host.settle();
    }


    /**
     * Sets one field on every user with this id in the state file. Setting "id" itself, as the
     * refused test does, means the user can no longer be found under the old id until it is set
     * back.
     */
    private static void editServerUser(int id, String key, Object value) throws Exception {
        File state = LocalServer.start();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(state.toPath())));
        JSONArray users = json.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getInt("id") == id) {
                users.getJSONObject(i).put(key, value);
            }
        }
        Files.write(state.toPath(), json.toString().getBytes());
    }

    @Test
    public void emailAndNameChangesReachServerStoredUserAndLabels() throws Exception {
        Me me = signedInOnProfile();
        assertEquals("sara@example.com", label("email"));
        assertEquals("Sara Ali", label("fullname"));
        assertEquals(me.getPhone(), label("phone"));

        Host.click("email");
        Host.type("email", "sara.new@example.com");
        Host.click("update");
        assertFalse(shown(ChangeEmail.class));
        assertEquals("sara.new@example.com", label("email"));
        assertEquals("sara.new@example.com", Journeys.serverUser(me.getId()).getString("email"));
        // getMeFromSharedPreferences reads the stored copy, so this shows the change was saved and
        // not only held in memory.
        assertEquals("sara.new@example.com", Utils.getMeFromSharedPreferences(Host.current()).getEmail());

        Host.click("fullname");
        Host.type("fullname", "Sara Hadi");
        Host.click("update");
        assertFalse(shown(ChangeFullname.class));
        assertEquals("Sara Hadi", label("fullname"));
        assertEquals("Sara Hadi", Journeys.serverUser(me.getId()).getString("fullname"));
        assertEquals("Sara Hadi", Utils.getMeFromSharedPreferences(Host.current()).getFullname());
    }

    @Test
    public void closingTheDialogWhileItsUpdateIsInFlightKeepsTheChange() throws Exception {
        Me me = signedInOnProfile();
        Host.click("email");
        Host.type("email", "sara.late@example.com");
        // performClick lets close run while the update is still pending; the label and the held Me
        // must still take the new value once the reply arrives.
        Host.find("update").performClick();
        close();
        assertEquals("sara.late@example.com", label("email"));
        assertEquals("sara.late@example.com", me.getEmail());

        Host.click("fullname");
        Host.type("fullname", "Sara Late");
        Host.find("update").performClick();
        close();
        assertEquals("Sara Late", label("fullname"));
        assertEquals("Sara Late", Utils.getMeFromSharedPreferences(Host.current()).getFullname());
    }

    @Test
    public void refusedOrFailedUpdateKeepsTheDialogOpenWithItsToast() throws Exception {
        Me me = signedInOnProfile();
        // Refused: the server no longer knows this user id.
        editServerUser(me.getId(), "id", -me.getId());
        Host.click("email");
        Host.type("email", "other@example.com");
        Host.click("update");
        assertTrue(shown(ChangeEmail.class));
        assertEquals("There was error updating your info ...", Host.toast());
        assertTrue(Host.find("update").isEnabled());
        // A refused update leaves the held email unchanged and the button enabled for another try.
        assertEquals("sara@example.com", me.getEmail());
        close();
        assertEquals("sara@example.com", label("email"));

        // Failed: the reply can't be opened (the request was sealed to a wrong server key).
        editServerUser(-me.getId(), "id", me.getId());
        me.getKeys().setRemotePublicKey(new byte[32]);
        Host.click("fullname");
        Host.type("fullname", "Nobody");
        Host.click("update");
        assertTrue(shown(ChangeFullname.class));
        assertEquals("There was error updating your info ...", Host.toast());
        // When the reply can't be opened, neither the held name nor the server's name changes.
        assertEquals("Sara Ali", me.getFullname());
        assertEquals("Sara Ali", Journeys.serverUser(me.getId()).getString("fullname"));
    }

    @Test
    public void phoneChangeNeedsTheCodeChangenumSent() throws Exception {
        Me me = signedInOnProfile();
        String old = me.getPhone();
        Host.click("phone");
        // changenum refuses a number that isn't valid.
        Host.type("phone", "12345");
        Host.click("update");
        assertEquals("Can not change phone to this number ...", Host.toast());
        assertEquals(View.GONE, dialog(ChangePhone.class).getView().findViewById(R.id.codeinput).getVisibility());

        String phone = Journeys.newPhone();
        Host.type("phone", phone);
        Host.click("update");
        String code = LocalServer.lastCode(phone);
        // Changes only the first digit of the real code, to 2 if it was 1 and to 1 otherwise, so
        // the wrong code has the same length. For example, 1234 becomes 2234.
        String wrong = code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1);
        // Typing a code is enough to check it: the wrong code gives a toast and keeps the dialog,
        // and the right code below closes it.
        Host.type("activationcode", wrong);
        assertEquals("wrong code ... please try again", Host.toast());
        assertTrue(shown(ChangePhone.class));
        assertEquals(old, me.getPhone());
        assertEquals(old, Journeys.serverUser(me.getId()).getString("phone"));

        // The filled code input is locked: the X closes the dialog, and a new try gets a new code.
        close();
        assertFalse(shown(ChangePhone.class));
        assertEquals(old, label("phone"));
        Host.click("phone");
        Host.type("phone", phone);
        Host.click("update");
        code = LocalServer.lastCode(phone);
        Host.type("activationcode", code);
        assertFalse(shown(ChangePhone.class));
        assertEquals(phone, label("phone"));
        assertEquals(phone, Journeys.serverUser(me.getId()).getString("phone"));
        assertEquals(phone, Utils.getMeFromSharedPreferences(Host.current()).getPhone());
        // The stored number is the one the server now checks at start.
        assertEquals(MainActivity.class, Host.restart().getClass());
    }

    @Test
    public void newPhotoIsUploadedShownAndKeptAcrossRestart() throws Exception {
        Me me = signedInOnProfile();
        Activity activity = Host.current();
        ShadowActivity shadow = shadowOf(activity);

        // A cancelled pick changes nothing.
        Host.find("updateprofilepic").performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        Host.settle();
        assertEquals("", me.getPhoto());

        // The picker answers with an image the "gallery" holds.
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = new File(activity.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Host.find("updateprofilepic").performClick();
        pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.settle();

        String url = me.getPhoto();
        // The stored URL must start with Utils.webUrl with api.php replaced by uploads/. The same
        // URL must be in preferences, and the server user must now have a photo.
        assertTrue(url, url.startsWith(Utils.webUrl.replace("api.php", "uploads/")));
        assertEquals(url, Utils.getMeFromSharedPreferences(activity).getPhoto());
        assertNotEquals("", Journeys.serverUser(me.getId()).getString("photo"));

        Host.restart();
        Host.click("settings");
        // settle(2000) gives Glide time to load the stored URL. A bitmap that differs from the
        // default icon's shows the upload was loaded after the restart.
        Host.settle(2000);
        ImageView pic = (ImageView) Host.find("profilepic");
        assertTrue(pic.getDrawable() instanceof BitmapDrawable);
        // Glide's bitmap from the stored URL, not the layout's default picture.
        Bitmap placeholder = ((BitmapDrawable) Host.current().getDrawable(R.drawable.westusericon)).getBitmap();
        assertNotSame(placeholder, ((BitmapDrawable) pic.getDrawable()).getBitmap());
    }
}
