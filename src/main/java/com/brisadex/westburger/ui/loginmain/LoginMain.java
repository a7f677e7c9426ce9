/*
 * Shows the login entry screen and reports a tap on its login button to the hosting activity.
 * onAttach casts the context to OnLoginClick and keeps it. The click listener set in onViewCreated
 * then calls loginClicked on that host. The host must implement the interface, or the cast throws
 * ClassCastException.
 */
package com.brisadex.westburger.ui.loginmain;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;

public class LoginMain extends Fragment {

    private OnLoginClick onLoginClick;

    /**
     * Both parameters are ignored, and the fragment gets an empty argument bundle.
     */
    public static LoginMain newInstance(String param1, String param2) {
        LoginMain fragment = new LoginMain();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialButton login = view.findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick.loginClicked();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onViewCreated, so the listener is set before the button can be
        // tapped.
        onLoginClick = (LoginMain.OnLoginClick) context;
    }


    /**
     * Implemented by the host activity, which decides what a login tap leads to.
     */
    public interface OnLoginClick {
        void loginClicked();
    }
}
