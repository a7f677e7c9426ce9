/*
 * Lets the user pick a location by moving a Google Map in a full-screen dialog. Each camera move
 * stores the map centre in the location field. Closing the dialog reports that field through
 * OnLocationChange from onDismiss. The confirm button closes the dialog and keeps the field. The
 * back navigation, the menu items and cancelling clear the field first, so those routes report
 * null. setOnLocationChange supplies both the listener and the starting position that onMapReady
 * centres the camera on.
 */
package com.brisadex.westburger.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.brisadex.westburger.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;

public class SelectLocationOnMap extends DialogFragment implements OnMapReadyCallback {

    public static final String TAG = "selectLocation_dialog";
    private Toolbar toolbar;
    /**
     * Called from onDismiss on every close. Without it, nothing is reported.
     */
    private OnLocationChange onLocationChange;
    /**
     * The centre of the last camera move, or null if the camera never moved or the user backed
     * out.
     */
    private Location location = null;
    /**
     * The starting position passed in with the listener. When null, the map opens at its default
     * view and no marker is placed.
     */
    private Location myLocation = null;

    private GoogleMap mMap;

    public SelectLocationOnMap() {
    }

    public void setOnLocationChange(OnLocationChange onLocationChange,Location loc) {

        this.onLocationChange = onLocationChange;
        this.myLocation = loc;

    }

    public static SelectLocationOnMap newInstance(String title, String subTitle) {
        return new SelectLocationOnMap();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_AppTheme_FullScreenDialog);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_location_on_map, container, false);

        toolbar = view.findViewById(R.id.toolbar);

        // The map fragment is looked up in the child fragment manager under R.id.map. If it is
        // missing, onMapReady never runs and the location stays null.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        if (mapFragment == null) {
            Toast.makeText(getContext(), "Map is null", Toast.LENGTH_SHORT).show();
        } else {
            mapFragment.getMapAsync(this);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Sizing is skipped when the fragment has no Dialog.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    // the back key cancels the dialog before it is dismissed, so nothing is picked
    @Override
    public void onCancel(@NonNull DialogInterface dialogInterface) {
        location = null;
        super.onCancel(dialogInterface);
    }

    // reports the picked location, or null when the dialog was cancelled
    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        if (onLocationChange != null) {

            onLocationChange.newLocation(this.location);

        }


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clears the pick before dismissing, so onDismiss reports null.
        toolbar.setNavigationOnClickListener(view1 -> {

            location = null;
            dismiss();

        });
        toolbar.setTitle(getString(R.string.setlocationonmap));

        MaterialButton update = view.findViewById(R.id.update);

        // Keeps the current camera centre, which onDismiss then reports. If the camera never
        // moved, that value is still null.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();


            }
        });


        toolbar.setOnMenuItemClickListener(menuItem -> {

            Log.i("LocationToolBar", "Clicked");
            // Clears the pick like the back navigation does. Returning false leaves the menu click
            // marked as not handled.
            location = null;

            dismiss();

            return false;
        });


    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setTrafficEnabled(false);
        googleMap.setIndoorEnabled(false);
        googleMap.setBuildingsEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        if (myLocation != null) {

            Log.i("Location", myLocation.getLatitude() + "/" + myLocation.getLongitude());
            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            googleMap.addMarker(new MarkerOptions().position(latLng).title("Your location"));
            // Centres on the given position at zoom 8 and uses its bearing, so the map opens
            // rotated the way the device was heading. The animation itself fires camera changes,
            // so the location field gets set even if the user never touches the map.
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(8f)
                            .bearing(myLocation.getBearing())
                            .build()));

            Log.i("LocationWOTO", latLng.latitude + "/" + latLng.longitude);
        } else {

            Toast.makeText(getContext(), "Location is null", Toast.LENGTH_SHORT).show();

        }

        this.mMap = googleMap;

        // The Maps API throws a SecurityException here unless location permission was granted
        // before the map became ready.
        this.mMap.setMyLocationEnabled(true);
        // the selected location follows the camera centre
        this.mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                LatLng latLng = cameraPosition.target;

                // Only latitude and longitude are set. The provider name is just a label, and the
                // other fields of this Location keep their defaults.
                location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);

            }
        });

    }

    public interface OnLocationChange {
        void newLocation(Location newLocataion);
    }
}
