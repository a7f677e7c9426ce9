/*
 * Shows the email, phone, full name and photo read from the application's me object, and lets the
 * user change them, pick a new photo or log out. Field edits open dialogs that call back into
 * newPhone, newEmail and newUsername. A picked photo is decoded, shown at once and uploaded as
 * form data. When the server answers auth true, the returned photo value is saved to shared
 * preferences and the application. Logout clears the stored object and preferences, then opens
 * Login with the old keys.
 */
package com.brisadex.westburger.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brisadex.westburger.Dialogs.ChangeEmail;
import com.brisadex.westburger.Dialogs.ChangeFullname;
import com.brisadex.westburger.Dialogs.ChangePhone;
import com.brisadex.westburger.Login;
import com.brisadex.westburger.Objects.Keys;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.WestBugerApp;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class Settings extends Fragment implements ChangeFullname.OnUsernameChange, ChangePhone.OnPhoneChange, ChangeEmail.OnEmailChange {

    private SettingsViewModel mViewModel;

    public static Settings newInstance() {
        return new Settings();
    }

    private Me me;

    @BindView(R.id.email)
    TextView changeEmail;
    @BindView(R.id.phone)
    TextView changePhone;
    @BindView(R.id.fullname)
    TextView changeFullname;
    @BindView(R.id.logout)
    MaterialButton logout;
    @BindView(R.id.updateprofilepic)
    MaterialButton updateprofilepic;
    @BindView(R.id.profilepic)
    ShapeableImageView profilepic;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        return view;
    }

    private Bitmap profilePhoto;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 8899 is the request code the photo button passes to startActivityForResult, so only that
        // picker's result is handled here. If the picker returns no data, data.getData() throws
        // and the exception is only printed.
        if (requestCode == 8899) {
            try {
                Uri imageUri = data.getData();
                InputStream stream = getActivity().getContentResolver().openInputStream(imageUri);
                profilePhoto = BitmapFactory.decodeStream(stream);
                stream.close();
                // The preview is set before the upload starts, so the picture on screen changes
                // even if the upload later fails.
                profilepic.setImageBitmap(profilePhoto);

                uploadPhotoToServer(profilePhoto);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The me field is read once here. Its values fill the text fields, and it is updated and
        // written back after a successful photo upload.
        me = ((WestBugerApp) getActivity().getApplicationContext()).getMe();

        // An empty photo string skips Glide, leaving whatever image the layout provides.
        if (!me.getPhoto().equals(""))
            Glide.with(view).load(me.getPhoto()).into(profilepic);

        changeEmail.setText(me.getEmail());
        changePhone.setText(me.getPhone());
        changeFullname.setText(me.getFullname());

        updateprofilepic.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, 8899);
        });

        logout.setOnClickListener(v -> {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.logout))
                    .setMessage(getString(R.string.areyousuretologout))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The keys are read before the application's object is set to null, so
                            // they can still be passed to Login.
                            Keys keys = ((WestBugerApp) getActivity().getApplicationContext()).getMe().getKeys();
                            ((WestBugerApp) getActivity().getApplicationContext()).setMe(null);
                            Utils.destroySharedPreferences(getContext());
                            Intent intent = new Intent(getActivity(), Login.class);
                            intent.putExtra("keys", keys);
                            startActivity(intent);
                            // Finishing the activity after starting Login removes this screen from
                            // the back stack.
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .show();
        });

        // Each click builds a new dialog and registers this fragment as its listener, so the new
        // value comes back through newEmail. The phone and full-name handlers below follow the
        // same pattern.
        changeEmail.setOnClickListener(v -> {
            ChangeEmail changeEmail = new ChangeEmail();
            changeEmail.setOnEmailChange(this);
            changeEmail.show(getChildFragmentManager(), "changeEmail");
        });

        changePhone.setOnClickListener(v -> {
            ChangePhone changePhone = new ChangePhone();
            changePhone.setOnPhoneChange(this);
            changePhone.show(getChildFragmentManager(), "changePhone");
        });

        changeFullname.setOnClickListener(v -> {
            ChangeFullname changeFullname = new ChangeFullname();
            changeFullname.setOnUsernameChange(this);
            changeFullname.show(getChildFragmentManager(), "changeFullname");
        });

    }

    /**
     * The user id is sent as a JSON field next to the bitmap, and makeHttpFormData runs inside the
     * Callable handed to TaskRunner. If the reply lacks auth true or fails to parse, nothing
     * changes beyond the preview already shown.
     */
    private void uploadPhotoToServer(Bitmap bitmap) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", me.getId());
        JSONObject jsonObject = new JSONObject(map);

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return Utils.makeHttpFormData("?do=updateprofilepic",
                        jsonObject.toString(),
                        bitmap,
                        me.getKeys());
            }
        }, new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    Log.i("ProfilePic", result);
                    JSONObject reply = new JSONObject(result);
                    if (reply.getBoolean("auth")) {
                        // The server's photo value replaces the local one and is then stored both
                        // in shared preferences and in the application, so later screens read the
                        // same value.
                        me.setPhoto(reply.getString("photo"));
                        Utils.setMeToSharedPreferences(getContext(), me);
                        Utils.setMeToApp(getContext(), me);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment, but nothing else in the fragment reads it.
        mViewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
    }

    /**
     * These callbacks update only the displayed text; this fragment does not write the new value
     * to the me object or the preferences.
     */
    @Override
    public void newPhone(String phone) {
        changePhone.setText(phone);
    }

    @Override
    public void newEmail(String email) {
        changeEmail.setText(email);
    }

    @Override
    public void newUsername(String username) {
        changeFullname.setText(username);
    }
}
