/*
 * Shows a full-screen dialog where the signed-in user edits their full name and sends it to the
 * server. The field is filled from the app's Me object. Pressing update sends an edit map with the
 * name Base64-encoded through Utils.sendMeToServer. On success the plain text is stored in Me,
 * saved to shared preferences and passed to the OnUsernameChange listener before the dialog
 * closes. setOnUsernameChange must be called first, because the success path calls the listener
 * without checking it.
 */
package com.brisadex.westburger.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.WestBugerApp;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

public class ChangeFullname extends DialogFragment {

    public static final String TAG="changename_dialog";
    private Toolbar toolbar;
    /**
     * Receives the new plain-text name after the server accepts it. It stays null until
     * setOnUsernameChange is called.
     */
    private OnUsernameChange onUsernameChange;

    public ChangeFullname() {
    }

    public void setOnUsernameChange(OnUsernameChange onUsernameChange) {

        this.onUsernameChange = onUsernameChange;

    }

    public static ChangeFullname newInstance(String title, String subTitle) {
        return new ChangeFullname();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the full-screen theme. onStart then stretches the window to fill the screen.
        setStyle(STYLE_NORMAL, R.style.Theme_AppTheme_FullScreenDialog);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_fullname, container, false);

        toolbar = view.findViewById(R.id.toolbar);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // There is no Dialog when the fragment is shown embedded, so the window is sized only when
        // one exists.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar.setNavigationOnClickListener(view1 -> dismiss());
        toolbar.setTitle(getString(R.string.updatingfullname));
        TextInputEditText fullname = view.findViewById(R.id.fullname);

        fullname.setText(((WestBugerApp) getActivity().getApplicationContext()).getMe().getFullname());
        MaterialButton update = view.findViewById(R.id.update);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled while the request runs to prevent duplicate submissions. It is enabled
                // again only on failure.
                update.setEnabled(false);

                Utils.hideSoftKeyboard(getContext(), getActivity());

                Me temp = ((WestBugerApp) getActivity().getApplicationContext()).getMe();

                // The edit request holds the user id, the field name "fullname" and the encoded
                // name under "value".
                Map<String, Object> editor = new HashMap<>();

                editor.put("id", temp.getId());
                editor.put("toedit", "fullname");
                // the name is sent Base64-encoded
                editor.put("value", Base64.encodeToString(fullname.getText().toString().getBytes(),Base64.DEFAULT));

                Utils.sendMeToServer(temp, editor, new Utils.OnSendMeToServerResult() {
                    @Override
                    public void result(boolean result) {
                        if (result) {
                            // The local copy keeps the plain text, not the encoded form sent to
                            // the server. It is changed only after the server reports success.
                            temp.setFullname(fullname.getText().toString());

                            Utils.setMeToSharedPreferences(v.getContext(), temp);


                            // The listener gets the same plain text that was saved. For example,
                            // "Ana Ruiz" goes to the server as its Base64 encoding but reaches the
                            // listener unchanged.
                            onUsernameChange.newUsername(fullname.getText().toString());

                            // Skips dismiss if the fragment was detached while waiting for the
                            // server.
                            if (isAdded()) dismiss();

                        } else {

                            update.setEnabled(true);

                            Toast.makeText(v.getContext(), "There was error updating your info ...", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

            }
        });


        // Every toolbar menu item closes the dialog without saving.
        toolbar.setOnMenuItemClickListener(menuItem -> {

            dismiss();

            return true;
        });


    }


    public interface OnUsernameChange{
        void newUsername(String userName);
    }
}
