/*
 * Starts the app by creating a fresh libsodium key pair, sending its public key to the server and
 * storing the server's public key in the reply. Only after that exchange does startMyApp choose
 * the next screen: Login when no user is stored, otherwise a checklogin request with the stored
 * phone, id and OneSignal user id. A confirmed login with a full name opens MainActivity, one
 * without a full name opens Login at its details screen, and a rejected login clears the stored
 * user before opening Login. The Keys object travels to Login as a Serializable extra, or onto the
 * stored Me.
 */
package com.brisadex.westburger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brisadex.westburger.Objects.Keys;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.libsodium.jni.keys.KeyPair;

public class Splash extends AppCompatActivity {


    /**
     * Filled in two stages: the local pair in getExchangeKeys, the server key once the reply
     * arrives.
     */
    private Keys keys;


    /**
     * Loaded in startMyApp; checkLoginWithUUID is only called when it is not null.
     */
    private Me me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getExchangeKeys();

    }


    /**
     * This Method is use to
     * generate a local key pair
     * (PublicKey - PrivateKey)
     * and fetch the server's public key.
     */
    private void getExchangeKeys() {


        // A new pair is made on every launch, so the exchange repeats each time the app starts.
        KeyPair k = new KeyPair();

        keys = new Keys();
        keys.setLocalPublicKey(k.getPublicKey().toBytes());
        keys.setLocalSecretKey(k.getPrivateKey().toBytes());

        // The public key is sent as line-wrapped Base64 (DEFAULT). The reply body is
        // decoded as the server's public key.
        new TaskRunner().executeAsync(new Utils.httpRequest(true, false, "?do=getpublickey",
                Base64.encodeToString(k.getPublicKey().toBytes(), Base64.DEFAULT), null), new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {

            }

            @Override
            public void onComplete(String result) {
                // startMyApp runs only once the server key is stored, so every later request has
                // complete Keys.
                keys.setRemotePublicKey(Base64.decode(result, Base64.DEFAULT));
                startMyApp();
            }

            @Override
            public void onFail() {
                // The splash screen stays on with this message; no retry is made.
                Toast.makeText(Splash.this, "Error with internet", Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void checkLoginWithUUID() {

        String myuniqueId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        Map<String, Object> map = new HashMap<>();
        // The server matches the stored phone and id against this device's OneSignal user id.
        map.put("phone", me.getPhone());
        map.put("uuid", myuniqueId);
        map.put("id", me.getId());


        JSONObject object = new JSONObject(map);

        new TaskRunner().executeAsync(new Utils.httpRequest(false, false, "?do=checklogin", object.toString(), me.getKeys()), new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {


            }

            @Override
            public void onComplete(String result) {

                try {
                    JSONObject o = new JSONObject(result);
                    // A confirmed login refreshes cart count, email and photo from the reply
                    // before the Me is published.
                    if (o.getBoolean("auth")) {
                        me.setCartCount(o.getInt("cart"));
                        me.setEmail(o.getString("email"));
                        if(me.getPhoto() != o.getString("photo")) {
                            me.setPhoto(o.getString("photo"));
                        }

                        // The Me is put in the app object before either activity starts, because
                        // both read it from there.
                        Utils.setMeToApp(Splash.this, me);

                        // An empty full name means the details screen was never completed, so
                        // Login opens straight at it.
                        if(!me.getFullname().equals("")){
                            Intent intent = new Intent(Splash.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            Intent intent = new Intent(Splash.this, Login.class);
                            intent.putExtra("keys", keys);
                            intent.putExtra("usernameempty", true);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // The stored copy is removed so the next launch goes straight to Login;
                        // the keys are passed so Login can still make requests.
                        Utils.setMeToApp(Splash.this, me);
                        Utils.destroySharedPreferences(Splash.this);

                        Intent intent = new Intent(Splash.this, Login.class);
                        intent.putExtra("keys", keys);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reply parsing errors show the same message as a network failure.
                    Toast.makeText(Splash.this, "Error with internet", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail() {
                Toast.makeText(Splash.this, "Error with internet", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Decides where the app starts: the login screen when no user is stored,
     * otherwise the stored login is checked with the server.
     */
    private void startMyApp() {
        //load the stored user, if any
        me = Utils.getMeFromSharedPreferences(Splash.this);

        // With no stored user the server check is skipped and Login starts with only the keys.
        if (me == null) {
            //Go to login
            Log.i("Keys", Base64.encodeToString(keys.getLocalPublicKey(), Base64.DEFAULT));
            Intent intent = new Intent(Splash.this, Login.class);
            intent.putExtra("keys", keys);
            startActivity(intent);
            finish();
        } else {
            me.setKeys(keys);
            checkLoginWithUUID(); //Check the login information with the server.
        }
    }

}
