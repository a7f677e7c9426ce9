/*
 * Drives a two-step phone login: the user enters a phone number, then the SMS code sent to it. The
 * stage field decides what the login button does. At 0 a valid number triggers onSendClicked and
 * reveals the code input and a resend button locked behind a countdown; at 1 the tap submits the
 * code. Every action goes to the host activity through OnLoginPhoneInteraction, set in onAttach,
 * and the code input also submits by itself once complete.
 */
package com.brisadex.westburger.ui.loginphone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.Utils;
import com.fujiyuu75.sequent.Sequent;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.raycoarana.codeinputview.CodeInputView;
import com.raycoarana.codeinputview.OnCodeCompleteListener;
import com.takwolf.android.aspectratio.AspectRatioLayout;

public class LoginPhone extends Fragment {

    /**
     * 0 while the phone number is being entered, 1 once a code has been requested; reset to 0 each
     * time the view is created.
     */
    int stage;
    private OnLoginPhoneInteraction onLoginPhoneInteraction;
    @BindView(R.id.resend)
    MaterialButton resend;

    /**
     * Seconds left before resend is enabled again; startCounter resets it to 60.
     */
    private int time =60;

    public static LoginPhone newInstance() {
        LoginPhone fragment = new LoginPhone();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_phone, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        LinearLayout loginphonecontent = view.findViewById(R.id.loginphonecontent);
        AspectRatioLayout westlogocontainer = view.findViewById(R.id.westlogocontainer);
        AspectRatioLayout freshlogocontainer = view.findViewById(R.id.freshlogocontainer);
        AspectRatioLayout midwestlogocontainer = view.findViewById(R.id.midwestlogocontainer);
        TextView loginphonetext = view.findViewById(R.id.loginphonetext);
        MaterialButton login = view.findViewById(R.id.login);
        MaterialButton cancel = view.findViewById(R.id.cancel);
        TextInputEditText phonenum = view.findViewById(R.id.phonenum);
        CodeInputView activationcode = view.findViewById(R.id.activationcode);

        stage = 0;
        // The three logo containers run the same fade_in_down animation with a delay of 1, while
        // the content below starts with delay 0 and no animation.
        Sequent.origin(westlogocontainer)
                .delay(1)
                .anim(getContext(), R.anim.fade_in_down)
                .start();

        Sequent.origin(freshlogocontainer)
                .delay(1)
                .anim(getContext(), R.anim.fade_in_down)
                .start();


        Sequent.origin(midwestlogocontainer)
                .delay(1)
                .anim(getContext(), R.anim.fade_in_down)
                .start();

        Sequent.origin(loginphonecontent)
                .delay(0)
                .start();

        phonenum.requestFocus();
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is validated before either stage's action; an invalid one only shows
                // a toast and leaves stage unchanged.
                if (Utils.isPhoneValidateNum(phonenum.getText().toString())) {
                    if (stage == 0) {
                        // Setting stage first sends any later tap to the submit branch.
                        stage = 1;
                        onLoginPhoneInteraction.onSendClicked(phonenum.getText().toString());
                        activationcode.setVisibility(View.VISIBLE);
                        // Locking the number field and login button keeps the number that was sent
                        // from changing; resend starts dimmed and disabled until the countdown
                        // ends.
                        phonenum.setEnabled(false);
                        login.setEnabled(false);
                        resend.setVisibility(View.VISIBLE);
                        resend.setAlpha(0.6f);
                        resend.setEnabled(false);
                        startCounter();
                        activationcode.requestFocus();
                        loginphonetext.setText(R.string.entersmscode);
                        // setTextSize with a bare number is in sp units.
                        loginphonetext.setTextSize(16);
                    } else {
                        onLoginPhoneInteraction.onSubmitClicked(activationcode.getCode(), phonenum.getText().toString());
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.pleaseenteravlid), Toast.LENGTH_SHORT).show();
                }
            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend reuses the number from the locked field and restarts the full lockout.
                onLoginPhoneInteraction.onReSendClicked(phonenum.getText().toString());
                resend.setAlpha(0.6f);
                resend.setEnabled(false);
                startCounter();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onLoginPhoneInteraction.onCancelClicked();
            }
        });

        // Submitting on completion spares the user a tap on login; the code is sent together with
        // the same phone number.
        activationcode.addOnCompleteListener(new OnCodeCompleteListener() {
            @Override
            public void onCompleted(String code) {
                onLoginPhoneInteraction.onSubmitClicked(activationcode.getCode(), phonenum.getText().toString());
            }
        });

    }


    /**
     * Counts down once per second on a Handler, updating the resend label, and re-enables resend
     * when the count is spent. Resend can only be tapped after a chain ends, and the stage 0
     * branch runs once per view, so the shown calls never start a second chain while one is
     * running.
     */
    private void startCounter() {
        time = 60;
        // A Handler built with no Looper uses the calling thread's looper, here the main thread
        // that runs the click listeners.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the chain once the fragment is no longer added, so getString and resend are
                // not touched after it leaves its activity.
                if (!isAdded()) {
                    return;
                }
                // Trace: after the first second time drops from 60 to 59 and the label shows the
                // resend text followed by 00:59. The label reaches 00:00 on the 60th tick, and the
                // 61st finds time at 0 and re-enables the button, so the lockout lasts about 61
                // seconds.
                if (time > 0) {
                    time--;
                    String s;
                    // Single digits get a leading zero, so 9 shows as 00:09 and the label keeps
                    // its width.
                    if (time < 10) {
                        s = "0"+time;
                    } else {
                        s = ""+time;
                    }
                    resend.setText(String.format("%s 00:%s", getString(R.string.resend), s));
                    // keep ticking until the countdown reaches zero
                    handler.postDelayed(this, 1000);
                }
                else
                {
                    resend.setAlpha(1f);
                    resend.setText(R.string.resend);
                    resend.setEnabled(true);
                }
            }
        }, 1000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // OnLoginPhoneInteraction.
        onLoginPhoneInteraction = (OnLoginPhoneInteraction) context;
    }

    /**
     * Each phone argument is the raw text of the number field, as typed.
     */
    public interface OnLoginPhoneInteraction {
        void onSendClicked(String phone);
        void onReSendClicked(String phone);
        void onCancelClicked();
        void onSubmitClicked(String code, String phone);
    }
}
