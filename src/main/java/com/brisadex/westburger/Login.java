/*
 * Runs sign-up inside one activity by swapping three fragments in a single container: the intro
 * screen, the phone screen and the user details screen. The fragments report back through the
 * three implemented callback interfaces, and each server step posts a JSON body through TaskRunner
 * and Utils.httpRequest. A correct code builds a Me from the reply and stores it in shared
 * preferences and in the app object before the details screen is shown. Done later reads that Me
 * back from the app to send name and email, then opens MainActivity, so it must run after a Me has
 * been stored.
 */
package com.brisadex.westburger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Objects.Keys;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.ui.loginmain.LoginMain;
import com.brisadex.westburger.ui.loginphone.LoginPhone;
import com.brisadex.westburger.ui.loginuserinfo.LoginUserInfo;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Login extends AppCompatActivity implements
        LoginMain.OnLoginClick,
        LoginPhone.OnLoginPhoneInteraction,
        LoginUserInfo.OnDone {

    /**
     * Handed over by Splash in the "keys" extra; used directly by the login and code requests, and
     * copied onto the Me that the details request uses.
     */
    private Keys keys;

    /**
     * The fragments are created once in onCreate and reused by every transaction, so going back to
     * a screen shows the same instance.
     */
    private LoginMain loginMain;

    private LoginPhone loginPhone;

    private LoginUserInfo loginUserInfo;

    private FragmentManager fragmentManager;

    @BindView(R.id.fragmentcontainer)
    LinearLayout fragmentcontainer;

    /**
     * Holds the last parsed login reply; the code step parses into its own local instead.
     */
    private JSONObject o;

    private String mycode = "";

    /**
     * Set only when the server accepts the phone; onSubmitClicked gets the phone as a parameter of
     * the same name instead.
     */
    private String myphone;

    /**
     * True when Splash found a valid login with an empty full name, so only the details screen is
     * needed.
     */
    private boolean usernameempty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Must be read before any fragment callback fires, since every request here depends on it.
        keys = (Keys) getIntent().getSerializableExtra("keys");

        /**
         * Instancing fragments...
         * LoginMain is the fragment that has the register button, text explanation and logo.
         * LoginPhone is where the user enters a mobile phone number after pressing register.
         * LoginUserInfo is where the user fills in their details.
         */
        loginPhone = new LoginPhone();

        loginUserInfo = new LoginUserInfo();

        fragmentManager = getSupportFragmentManager();

        loginMain = new LoginMain();


        usernameempty = getIntent().getBooleanExtra("usernameempty", false);
        if (!usernameempty) {
            // Each screen change is added to the back stack, which is what lets onCancelClicked
            // return to the previous screen with popBackStack.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentcontainer, loginMain);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentcontainer, loginUserInfo);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void loginClicked() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentcontainer, loginPhone);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onSendClicked(final String phone) {
        Log.i("MyUniqueID", UUID.randomUUID().toString());
        // When Utils.isPhoneValidateNum rejects the number, no request is sent and no message is
        // shown.
        if (Utils.isPhoneValidateNum(phone)) {
            Map<String, String> map =
                    new HashMap<>();
            // The OneSignal user id is sent with the phone; Splash sends the same id later in its
            // checklogin request.
            String myid = OneSignal
                    .getPermissionSubscriptionState()
                    .getSubscriptionStatus()
                    .getUserId();

            Log.e("Login", "onSendClicked: "+myid);
            map.put("uuid", myid);
            map.put("phone", phone);

            Log.e("LOGIN_USING", phone);

            JSONObject object = new JSONObject(map);

            new TaskRunner().executeAsync(new Utils.httpRequest(false, false, "?do=login", object.toString(), keys), new TaskRunner.Callback<String>() {
                @Override
                public void onComplete(String result) {
                    try {
                        Log.i("Login Result", result);
                        // A reply that is not JSON or has no "auth" key lands in the catch, which
                        // shows an error.
                        o = new JSONObject(result);
                        // An accepted phone only records the number; no screen change happens in
                        // this callback.
                        if (o.getBoolean("auth")) {
                            myphone = phone;
                        } else {
                            Toast.makeText(Login.this, "Try again later", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(Login.this, getString(R.string.therewaserror), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void PreProcess() {

                }

                @Override
                public void onFail() {

                }
            });
        }
    }


    @Override
    public void onSubmitClicked(String code, final String myphone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", myphone);
        map.put("code", code);
        Log.i("Sending Phone", myphone);

        JSONObject object = new JSONObject(map);

        new TaskRunner().executeAsync(new Utils.httpRequest(false, false, "?do=checkcode", object.toString(), keys), new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    JSONObject o = new JSONObject(result);
                    //get auth
                    Log.i("Object", o.getBoolean("auth") + "");
                    if (o.getBoolean("auth")) {
                        // Keys are attached before storing so the later registerinfo request can
                        // take them from the stored Me.
                        Me me = new Me(o.getInt("id"), o.getString("fullname"), myphone, "", o.getString("email"));
                        me.setKeys(keys);
                        // Shared preferences let Splash find the user on the next launch; the app
                        // object is what sendMyDataToServer and MainActivity read.
                        Utils.setMeToSharedPreferences(Login.this, me);
                        Utils.setMeToApp(Login.this, me);
                        //Show the user info fragment
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragmentcontainer, loginUserInfo);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        Toast.makeText(Login.this, getString(R.string.incorrectcode), Toast.LENGTH_SHORT).show();
                        // A wrong code sends the user back to the intro screen as a new back stack
                        // entry rather than by popping.
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragmentcontainer, loginMain);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                } catch (Exception e) {
                    // A reply without id, fullname or email also lands here, even when auth is
                    // true.
                    e.printStackTrace();
                    Toast.makeText(Login.this, getString(R.string.therewaserror), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void PreProcess() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onCancelClicked() {
        fragmentManager.popBackStack();
    }

    @Override
    public void Done() {
        sendMyDataToServer();
    }


    /**
     * Take me from app and send me to the server
     */
    private void sendMyDataToServer() {
        // The Me comes from the app object, set either by onSubmitClicked or by Splash before it
        // starts this activity with usernameempty.
        Me me = Utils.getMeFromApp(Login.this);
        // Object values keep the numeric id a number in the JSON body.
        Map<String, Object> map = new HashMap<>();
        map.put("fullname", me.getFullname());
        map.put("email", me.getEmail());
        map.put("id", me.getId());
        JSONObject json = new JSONObject(map);
        new TaskRunner().executeAsync(new Utils.httpRequest(false, false, "?do=registerinfo", json.toString(), me.getKeys()), new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {

            }

            @Override
            public void onComplete(String result) {
                // Any completed reply opens the main screen; the reply body is not read.
                Intent intent = new Intent(Login.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail() {
                Toast.makeText(Login.this, getString(R.string.therewaserror), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onReSendClicked(String phone) {
        // Resending repeats the same login request, with the same validation.
        onSendClicked(phone);
    }
}
