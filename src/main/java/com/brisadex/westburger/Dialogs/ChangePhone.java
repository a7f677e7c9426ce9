/*
 * Changes the signed-in user's phone number in two steps inside a full-screen dialog. First,
 * pressing update posts the id, the field name and the new number to "?do=changenum" on a
 * background TaskRunner. If the JSON reply has auth set to true, the code entry row is shown.
 * Second, when the user finishes typing the code, it is added to the same edit map and the map is
 * sent through Utils.sendMeToServer. On success the number is stored in Me, saved to shared
 * preferences and passed to the OnPhoneChange listener. The edit map and the Me reference are
 * shared by both steps.
 */
package com.brisadex.westburger.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.WestBugerApp;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.raycoarana.codeinputview.CodeInputView;
import com.raycoarana.codeinputview.OnCodeCompleteListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePhone extends DialogFragment {

    public static final String TAG="changephone_dialog";
    private Toolbar toolbar;
    /**
     * Receives the confirmed number. It must be set before a code is accepted, because the success
     * path calls it without a null check.
     */
    private OnPhoneChange onPhoneChange;
    public ChangePhone() {
    }

    public void setOnPhoneChange(OnPhoneChange onPhoneChange){

        this.onPhoneChange = onPhoneChange;

    }

    public static ChangePhone newInstance(String title, String subTitle) {
        return new ChangePhone();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the full-screen theme. onStart then widens the window to fill the screen.
        setStyle(STYLE_NORMAL, R.style.Theme_AppTheme_FullScreenDialog);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_phone, container, false);

        toolbar = view.findViewById(R.id.toolbar);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, so sizing happens only
        // when one exists.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar.setNavigationOnClickListener(view1 -> dismiss());
        toolbar.setTitle(getString(R.string.updatephone));
        TextInputEditText phone = view.findViewById(R.id.phone);

        Me temp = ((WestBugerApp) getActivity().getApplicationContext()).getMe();
        // This map is created once per view and filled by the update button. The code listener
        // adds "code" to it, so the second request carries what the first one sent.
        final Map<String, Object> editor = new HashMap<>();

        phone.setText(((WestBugerApp) getActivity().getApplicationContext()).getMe().getPhone());

        MaterialButton update = view.findViewById(R.id.update);
        // This row stays out of sight until the server accepts the number. Only then can the user
        // enter a code.
        final LinearLayout codeinput = view.findViewById(R.id.codeinput);
        CodeInputView activationcode = view.findViewById(R.id.activationcode);
        // the entered code is sent with the new number; the server saves the number only for the code it sent
        activationcode.addOnCompleteListener(new OnCodeCompleteListener() {
            @Override
            public void onCompleted(String code) {

                editor.put("code", code);

                Utils.sendMeToServer(temp, editor, new Utils.OnSendMeToServerResult() {
                    @Override
                    public void result(boolean result) {
                        if (result) {
                            // The saved number comes from the map rather than the text field. It
                            // is the number the code was requested for, even if the field was
                            // edited afterwards.
                            temp.setPhone((String) editor.get("value"));

                            Utils.setMeToSharedPreferences(view.getContext(), temp);


                            onPhoneChange.newPhone((String) editor.get("value"));

                            // Closes only if the fragment is still attached after the request.
                            if (isAdded()) dismiss();

                        } else {

                            // On a wrong code, update is enabled again so the user can ask for a
                            // new code.
                            update.setEnabled(true);

                            Toast.makeText(view.getContext(), "wrong code ... please try again", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button stays disabled after the first step succeeds. It is enabled again
                // only when the number is refused, a request fails or a code is wrong.
                update.setEnabled(false);

                Utils.hideSoftKeyboard(getContext(), getActivity());



                editor.put("id", temp.getId());
                editor.put("toedit", "phone");
                editor.put("value", phone.getText().toString());

                // The map is serialized into a JSON body. For example, it might become
                // {"id":…,"toedit":"phone","value":"0791234567"}.
                JSONObject user = new JSONObject(editor);

                TaskRunner taskRunner = new TaskRunner();

                taskRunner.executeAsync(new Utils.httpRequest(false, false, "?do=changenum", user.toString(), temp.getKeys()), new TaskRunner.Callback<String>() {
                    @Override
                    public void onComplete(String result) {

                        try {
                            // A reply that isn't JSON or has no "auth" field throws here and ends
                            // in the connection-error toast below.
                            JSONObject jsonObject = new JSONObject(result);

                            if(jsonObject.getBoolean("auth")){

                                codeinput.setVisibility(View.VISIBLE);

                            }else{
                                // The server answered but refused the number, so the user can edit
                                // it and try again.
                                update.setEnabled(true);
                                Toast.makeText(v.getContext(), "Can not change phone to this number ...", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            update.setEnabled(true);
                            Toast.makeText(v.getContext(), "There was error, check your internet connection ...", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFail() {
                        update.setEnabled(true);
                        Toast.makeText(v.getContext(), "There was error, check your internet connection ...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void PreProcess() {

                    }
                });

            }
        });


        // Every toolbar menu item closes the dialog without changing the number.
        toolbar.setOnMenuItemClickListener(menuItem -> {

            dismiss();

            return true;
        });


    }

    public interface OnPhoneChange{
        void newPhone(String phone);
    }
}
