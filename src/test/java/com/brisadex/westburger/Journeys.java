package com.brisadex.westburger;

import android.app.Activity;

import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.LocalServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/** What a person does on the way to a screen, shared by the tests. */
public final class Journeys {
    private static int next = (int) (System.nanoTime() % 10000000);

    private Journeys() {
    }

    /** A phone number no test has used in this run of the server stand-in. */
    public static synchronized String newPhone() {
        return String.format("0770%07d", next++ % 10000000);
    }

    /** The server stand-in's state, as it is now. */
    public static JSONObject serverState() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(LocalServer.start().toPath()), StandardCharsets.UTF_8));
    }

    /** The server stand-in's record of this user. */
    public static JSONObject serverUser(int id) throws Exception {
        JSONArray users = serverState().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getInt("id") == id) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** From Splash to the code step: LoginMain, LoginPhone, the number sent. */
    public static Activity toCodeStep(String phone) throws Exception {
        Host.launch();
        Host.click("login");
        Host.type("phonenum", phone);
        return Host.click("login");
    }

    /** A new user signed in with a name and email: MainActivity. */
    public static Activity signIn() throws Exception {
        String phone = newPhone();
        toCodeStep(phone);
        Host.type("activationcode", LocalServer.lastCode(phone));
        Host.type("fullname", "Sara Ali");
        Host.type("email", "sara@example.com");
        return Host.click("submit");
    }
}
