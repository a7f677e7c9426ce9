/*
 * Collects the user's full name and email, typed by hand or taken from a Facebook or Google
 * sign-in, and stores them in the shared Me object. Each route writes the profile through
 * Utils.setMeToSharedPreferences and Utils.setMeToApp, then calls the host activity's OnDone.
 * onAttach takes the host as OnDone. onViewCreated binds the views, fills the fields from the
 * stored Me and, if a Facebook token or an unexpired Google account already exists, loads that
 * profile at once. Sign-in results return through onActivityResult: Facebook's through
 * callbackManager, Google's through RC_SIGN_IN. Both provider routes try to download the profile
 * picture first and save the profile whether or not the download works.
 */
package com.brisadex.westburger.ui.loginuserinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Arrays;

import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class LoginUserInfo extends Fragment {

    /**
     * Created in onViewCreated and fed every activity result in onActivityResult; the LoginButton
     * callback only fires once a result passes through it.
     */
    private CallbackManager callbackManager;
    /**
     * Set by setupGoogleSignInOptions; GoogleSignIn() needs it, so that setup has to run before
     * the Google button can be clicked.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Filled by ButterKnife.bind in onViewCreated through LoginUserInfo_ViewBinding, so it is null
     * before the view exists.
     */
    @BindView(R.id.fullname)
    TextInputEditText txfullname;

    @BindView(R.id.email)
    TextInputEditText txemail;

    /**
     * Every save route disables this button once it starts, and no code here enables it again.
     */
    @BindView(R.id.submit)
    MaterialButton submit;

    /**
     * The attached activity, cast in onAttach; each route that saves the profile ends by calling
     * Done on it.
     */
    private OnDone onDone;

    /**
     * The arguments Bundle is empty and nothing in this class reads it.
     */
    public static LoginUserInfo newInstance() {
        LoginUserInfo fragment = new LoginUserInfo();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(
                R.layout.fragment_login_user_info,
                container, false
        );

        return view;
    }

    /**
     * DEFAULT_SIGN_IN plus requestEmail, so account.getEmail can return an address in
     * getGoogleInfo; getActivity is used, so this must run while the fragment is attached.
     */
    private void setupGoogleSignInOptions() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    /**
     * Fills both fields from the Me held by the app, then checks input on submit in order: email
     * first, then name. Only the first failing check shows a toast; for example "A" with a valid
     * email gives pleaseentername, while "Al" passes. On success the same Me object read here is
     * updated and saved.
     */
    private void setupManualInput() {
        Me me=Utils.getMeFromApp(FacebookSdk.getApplicationContext());
        txfullname.setText(me.getFullname());
        txemail.setText(me.getEmail());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isEmailValidate(txemail.getText().toString())) {
                    Toast.makeText(
                            getContext(),
                            getString(R.string.pleaseentervalidemail),
                            Toast.LENGTH_SHORT).show();
                } else if (txfullname.getText().toString().length() < 2) {
                    Toast.makeText(
                            getContext(),
                            getString(R.string.pleaseentername),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled before saving so a second tap cannot save again and call Done
                    // twice.
                    submit.setEnabled(false);
                    me.setFullname(txfullname.getText().toString());
                    me.setEmail(txemail.getText().toString());
                    Utils.setMeToSharedPreferences(getContext(), me);
                    Utils.setMeToApp(getContext(), me);
                    onDone.Done();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, because setupManualInput uses the bound fields.
        setupManualInput();
        callbackManager = CallbackManager.Factory.create();
        // Only a null token counts as logged out here; a Facebook token takes precedence, and the
        // last Google account is checked only when no token exists.
        boolean isLoggedOut = AccessToken.getCurrentAccessToken() == null;
        setupGoogleSignInOptions();

        if (!isLoggedOut) {
            getInfo(AccessToken.getCurrentAccessToken());
        } else {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
            if (account != null && !account.isExpired()) {
                getGoogleInfo(account);
            }
        }
        SignInButton signInButton = view.findViewById(R.id.googlelogin);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleSignIn();
            }
        });
        LoginButton loginButton = view.findViewById(R.id.fblogin);
        // These read permissions let the Graph me request in getInfo return the email field.
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        // Ties the login flow to this fragment, so its result comes back to this fragment's
        // onActivityResult.
        loginButton.setFragment(this);
        Log.i("LoginUserInfo", "Created");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // A null or expired token is only logged and nothing is saved.
                boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                if (isLoggedIn) {
                    Log.i("Login", "Islogged");
                    getInfo(accessToken);
                } else {
                    Log.i("Login", "Expired");
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                Log.i("FacebookException", e.toString());
            }
        });

    }

    /**
     * Request code that onActivityResult compares against to pick out the Google sign-in result
     * from other results.
     */
    private static final int RC_SIGN_IN = 12301;

    /**
     * Opens Google's sign-in screen; the account arrives later in onActivityResult and goes on to
     * handleSignInResult.
     */
    private void GoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Reads the display name and email from the account. With a photo URL, Utils.downloadFile runs
     * on a TaskRunner: onComplete stores the returned string as the photo only when it is
     * non-null, so a null result keeps the previous photo, while onFail saves name and email
     * without a photo. With no photo URL, the profile is saved at once. Every branch ends in the
     * same save and Done.
     */
    private void getGoogleInfo(GoogleSignInAccount account) {
        String fullname = account.getDisplayName(), email = account.getEmail();
        Uri profilePictureUri = account.getPhotoUrl();
        submit.setEnabled(false);
        if (profilePictureUri != null) {
            new TaskRunner()
                    .executeAsync(new Utils.downloadFile(profilePictureUri.toString()), new TaskRunner.Callback<String>() {
                        @Override
                        public void PreProcess() {

                        }

                        @Override
                        public void onComplete(String s) {
                            Me me = Utils.getMeFromApp(getContext());
                            if (s != null) {
                                me.setPhoto(s);
                            }
                            me.setFullname(fullname);
                            me.setEmail(email);
                            Utils.setMeToSharedPreferences(getContext(), me);
                            Utils.setMeToApp(getContext(), me);
                            onDone.Done();

                        }

                        @Override
                        public void onFail() {
                            Me me=Utils.getMeFromApp(FacebookSdk.getApplicationContext());
                            me.setFullname(fullname);
                            me.setEmail(email);
                            Utils.setMeToSharedPreferences(getContext(), me);
                            Utils.setMeToApp(getContext(), me);
                            onDone.Done();

                        }
                    });
        } else {
            Me me = Utils.getMeFromApp(getContext());
            me.setFullname(fullname);
            me.setEmail(email);
            Utils.setMeToSharedPreferences(getContext(), me);
            Utils.setMeToApp(getContext(), me);
            onDone.Done();
        }

    }

    /**
     * Sends a Graph me request and handles the reply in the callback. The picture URL is built
     * from the returned id, and the full name joins first and last name with a space, e.g. "Ana"
     * and "Ruiz" give "Ana Ruiz". A missing field, such as email when it was not granted, makes
     * getString throw; the exception is printed, nothing is saved and Done is not called.
     */
    private void getInfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,
                                            GraphResponse response) {
                        try {
                            submit.setEnabled(false);
                            String fbid = object.getString("id");
                            String profilePictureUri = "https://graph.facebook.com/" + fbid + "/picture?type=normal";
                            String first_name = object.getString("first_name");
                            String last_name = object.getString("last_name");
                            String email = object.getString("email");
                            Log.i("Info", first_name + " " + last_name + " / " + email);

                            new TaskRunner()
                                    .executeAsync(new Utils.downloadFile(profilePictureUri), new TaskRunner.Callback<String>() {
                                        @Override
                                        public void PreProcess() {

                                        }

                                        @Override
                                        public void onComplete(String s) {
                                            Me me = Utils.getMeFromApp(getContext());
                                            if (s != null) {
                                                me.setPhoto(s);
                                            }
                                            me.setFullname(first_name + " " + last_name);
                                            me.setEmail(email);
                                            Utils.setMeToSharedPreferences(getContext(), me);
                                            Utils.setMeToApp(getContext(), me);
                                            onDone.Done();


                                        }

                                        @Override
                                        public void onFail() {
                                            Me me=Utils.getMeFromApp(FacebookSdk.getApplicationContext());
                                            me.setFullname(first_name + " " + last_name);
                                            me.setEmail(email);
                                            Utils.setMeToSharedPreferences(getContext(), me);
                                            Utils.setMeToApp(getContext(), me);
                                            onDone.Done();
                                        }
                                    });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });

        // Limits the response to the four fields the callback reads.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Throws ClassCastException if the host activity does not implement OnDone.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        onDone = (OnDone) context;
    }

    /**
     * Every result goes to the Facebook callbackManager first, whatever the request code; the
     * Google handling runs only for RC_SIGN_IN.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

    }

    /**
     * On success the account goes to getGoogleInfo, the same path used for a remembered account in
     * onViewCreated.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            getGoogleInfo(account);
        } catch (ApiException e) {
            // Sign-in failed; the failure is ignored.
        }
    }

    /**
     * Implemented by the host activity; Done is called once the profile has been saved.
     */
    public interface OnDone {
        void Done();
    }

}
