/*
 * Runs the order-placement screen. It first makes sure fine location permission is held, then
 * takes one high-accuracy location fix, and only after that wires up the view model and listeners
 * in init. init asks the view model for a delivery cost answer and the branch list for the user's
 * keys, fills the branch text, cost and spinner, and lets the user switch between pickup and
 * delivery and between the current location and one picked on a map, sending location changes back
 * through updateLocation. Confirm stays disabled until a cost answer arrives; pressing it sends
 * client, delivery flag, location and branch id to placeOrder and, on success, resets the cart and
 * opens the thank-you screen.
 */
package com.brisadex.westburger.ui.placeorder;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Adapters.SpinnerAdapter;
import com.brisadex.westburger.Dialogs.SelectLocationOnMap;
import com.brisadex.westburger.Objects.Branchs;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.WestBugerApp;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

import java.util.HashMap;
import java.util.Map;

public class PlaceOrder extends Fragment {

    private PlaceOrderViewModel mViewModel;

    @BindView(R.id.selectbranch) Spinner selectbranch;
    @BindView(R.id.pickup) MaterialRadioButton pickup;
    @BindView(R.id.delivery)MaterialRadioButton delivery;
    @BindView(R.id.currentloc)MaterialRadioButton currentLoc;
    @BindView(R.id.addnewloc)MaterialRadioButton addnewloc;
    @BindView(R.id.branchprogress)ProgressBar branchprogress;
    @BindView(R.id.deliverycostprogress)ProgressBar deliverycostprogress;
    @BindView(R.id.deliverycost)TextView deliveryCost;
    @BindView(R.id.branch)TextView branch;
    @BindView(R.id.confirmorder)
    MaterialButton confirmorder;
    public static PlaceOrder newInstance() {
        return new PlaceOrder();
    }
    private ArrayAdapter adapter;
    private Me me;
    /**
     * Only fine location is requested; perms[0] also drives the rationale check in
     * onRequestPermissionsResult.
     */
    private String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
    private View root;
    private boolean fromReOrder = false;
    private int oldOrderId = 0;
    /**
     * Cost shown for delivery, set from the cost answer; it stays 0 when pickup was checked as
     * that answer came.
     */
    private int dcost = 0;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_place_order, container, false);
        getActivity().setTitle(R.string.placeorder);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("PlaceOrder","Resume - cart should gone");
        ((WestBugerApp)getActivity().getApplicationContext()).getMe().hideCart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(PlaceOrderViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the @BindView fields, which are null before this call, so it must come before any
        // use of them here and in init.
        ButterKnife.bind(this,view);
        // Confirm starts disabled and dimmed; alpha 0.6 marks it off and 1 marks it on throughout
        // this class.
        confirmorder.setEnabled(false);
        confirmorder.setAlpha(0.6f);
        // Nothing else is wired until the permission is held and a fix arrives: checkLocationPerm
        // leads to setupLocationManager, whose callback calls init.
        checkLocationPerm();
    }

    /**
     * Runs again after every permission result, so a denial shows the toast and asks again,
     * unless the permission is denied for good.
     */
    private void checkLocationPerm(){
        if (Utils.hasPermissions(getContext(), perms)){
            setupLocationManager();
        }else{
            Toast.makeText(getContext(),"Please give app permission to complete your order",Toast.LENGTH_SHORT).show();
            // 1133 is the request code that onRequestPermissionsResult matches before checking
            // again.
            requestPermissions(perms,1133);
        }
    }


    /**
     * Branch id sent with the order; 0 until the cost answer (index 3) or a spinner choice sets
     * it.
     */
    int bid;
    private void init(){
        // me is set only here, so the confirm click depends on init having run.
        me = ((WestBugerApp)getActivity().getApplicationContext()).getMe();
        // Delivery is checked before its change listener is added below, so that listener does not
        // run for this first check.
        delivery.setChecked(true);
        checkDeliveryCost();
        // The answer list is read by index: 0 is a boolean for whether delivery is possible, 1 the
        // cost as an int, 2 the branch title and 3 the branch id.
        mViewModel.updateDeliveryCost(mylocation,me.getKeys()).observe(getViewLifecycleOwner(),list->{
            Log.i("auth",list.get(0).toString()+"XXYY");
            // When delivery is impossible, pickup is checked and delivery disabled before confirm
            // is enabled. dcost, the branch text and bid keep their earlier values.
            if (!(boolean)list.get(0)){
                delivery.setEnabled(false);
                pickup.setChecked(true);
                confirmorder.setEnabled(true);
                confirmorder.setAlpha(1f);
                branchprogress.setIndeterminate(false);
                deliverycostprogress.setIndeterminate(false);
                Toast.makeText(getContext(),"We can not delivery to your location, you can pickup only",Toast.LENGTH_SHORT).show();
            }else{
                confirmorder.setEnabled(true);
                confirmorder.setAlpha(1f);
                delivery.setEnabled(true);
                bid = (int)list.get(3);
                // branchIds is null until the branch list arrives. If the cost answer comes first,
                // the branch list observer moves the spinner to bid.
                if (branchIds != null) {
                    selectBid();
                }
                // For example an answer of true, 15, Centre, 4 with delivery checked gives dcost
                // 15, branch text Centre and bid 4; with pickup checked dcost is 0.
                dcost =  pickup.isChecked() ? 0 : (int)list.get(1);
                branch.setText((String)list.get(2));
                branchprogress.setIndeterminate(false);
                deliveryCost.setText(Utils.intToStr(dcost));
                deliverycostprogress.setIndeterminate(false);
            }
        });
        mViewModel.getBranchs(me.getKeys()).observe(getViewLifecycleOwner(),list->{
            // The arrays are rebuilt on each emission and kept parallel by index, so branchIds[i]
            // and branchNames[i] describe the same Branchs.
            branchIds = new Integer[list.size()];
            branchNames = new String[list.size()];
            int i = 0;
            for (Branchs branchs : list){
                branchIds[i] = branchs.getId();
                branchNames[i] = branchs.getTitle();
                i++;
            }
            selectbranch.setAdapter(new SpinnerAdapter(getContext(),R.layout.simple_spinner_item,branchNames));
            // Setting the adapter selects position 0, so a bid already given by the cost answer is
            // selected instead.
            selectBid();
            selectbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the spinner position back to a branch id, e.g. position 2 picks
                    // branchIds[2].
                    bid = branchIds[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        });
        pickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("BID",""+bid);
                // Pickup swaps the branch text for the spinner so the user picks a branch, and
                // shows a cost of 0 without changing dcost. Unchecking only brings the text back,
                // since the delivery listener hides the spinner.
                if (isChecked){
                    branch.setVisibility(View.GONE);
                    deliveryCost.setText(Utils.intToStr(0));
                    selectbranch.setVisibility(View.VISIBLE);
                }else{
                    branch.setVisibility(View.VISIBLE);
                }
            }
        });
        currentLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Returns to the first fix; savedLoc still keeps the last map pick.
                    mylocation = originalLoc;
                    mViewModel.updateLocation(mylocation);
                }
            }
        });
        addnewloc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // A new dialog is built each time this option is checked and is given the
                    // current mylocation.
                    SelectLocationOnMap locDialog = new SelectLocationOnMap();
                    locDialog.setOnLocationChange(new SelectLocationOnMap.OnLocationChange() {
                        @Override
                        public void newLocation(Location location) {
                            // Confirm is dimmed while a new location is pending. A null result
                            // means no pick, so the choice falls back to the current-location
                            // option, whose listener restores originalLoc.
                            confirmorder.setEnabled(false);
                            confirmorder.setAlpha(0.6f);
                            if (location == null){
                                Log.i("Location","NULL");
                                addnewloc.setChecked(false);
                                currentLoc.setChecked(true);
                            }else{
                                Log.i("Location","Not null");
                                mylocation = location;
                                // Kept so the delivery listener can fall back to it if mylocation
                                // is null.
                                savedLoc = mylocation;
                                mViewModel.updateLocation(mylocation);
                            }
                        }
                    },mylocation);
                    locDialog.show(getChildFragmentManager(),"selectLocation_dialog");
                }
            }
        });
        confirmorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send the order again while it is
                // pending; only a failure turns it back on.
                confirmorder.setEnabled(false);
                confirmorder.setAlpha(0.6f);
                Map<String,Object> map = new HashMap<>();
                map.put("clientid",me.getId());
                map.put("delivery",delivery.isChecked());
                // promocode is always sent empty; lat and lon come from whichever location
                // mylocation holds at the tap.
                map.put("promocode","");
                map.put("lat",mylocation.getLatitude());
                map.put("lon",mylocation.getLongitude());
                map.put("branchid",bid);
                mViewModel.placeOrder(map,me).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean success) {
                        // On success the cart count goes to 0 and the cart, hidden in onResume, is
                        // shown again before moving to the thank-you screen.
                        if (success){
                            ((WestBugerApp)getActivity().getApplicationContext()).getMe().setCartCount(0);
                            ((WestBugerApp)getActivity().getApplicationContext()).getMe().showCart();
                            Navigation.findNavController(root).navigate(R.id.action_placeOrder_to_thankYou);
                        }else{
                            Toast.makeText(getContext(),"There was error placing your order, please try again ...",Toast.LENGTH_SHORT).show();
                            confirmorder.setEnabled(true);
                            confirmorder.setAlpha(1f);
                        }
                    }
                });
            }
        });
        delivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Falls back to savedLoc, the last map pick or the first fix, before asking
                    // for a new cost.
                    if (mylocation == null){
                        mylocation = savedLoc;
                    }
                    // Delivery hides the spinner; the branch then comes from the cost answer.
                    selectbranch.setVisibility(View.GONE);
                    mViewModel.updateLocation(mylocation);
                }
            }
        });
    }

    /**
     * Moves the branch spinner to bid, when bid is one of branchIds.
     */
    private void selectBid() {
        // s tracks the position in branchIds; with no match the spinner is left where it is. For
        // example branchIds 3, 7, 9 and bid 7 select position 1.
        int s = 0;
        for (int i : branchIds) {
            if (bid==i){
                selectbranch.setSelection(s);
                break;
            }
            s++;
        }
    }

    /**
     * originalLoc is the first fix and only the current-location option reads it; savedLoc is the
     * last usable location, first the fix, then any map pick.
     */
    private Location savedLoc,originalLoc;

    private void checkDeliveryCost() {
        // Only sends mylocation to the view model; the cost is read in init from
        // updateDeliveryCost.
        mViewModel.updateLocation(mylocation);
    }

    private String[] branchNames;
    Integer[] branchIds;
    private Location mylocation;
    private FusedLocationProviderClient client;
    private LocationCallback locationCallback;
    private void setupLocationManager(){
        client = LocationServices.getFusedLocationProviderClient(getActivity());
        // Asks for high-accuracy fixes every 500 ms, at most every 250 ms, on the main looper, so
        // init and all its view changes run on the UI thread.
        LocationRequest locationRequest = new LocationRequest();
        locationCallback = new LocationCallback(){
            // Belongs to this callback instance, so each run of setupLocationManager can call init
            // once more.
            private boolean fixed;
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the first non-null fix stops the updates and runs init; later fixes in the
                // batch, or callbacks already on their way, are ignored.
                for (Location loc : locationResult.getLocations()){
                    if (loc != null && !fixed){
                        fixed = true;
                        mylocation = loc;
                        savedLoc = loc;
                        originalLoc = loc;
                        client.removeLocationUpdates(this);
                        init();
                    }
                }
            }
        };
        locationRequest.setInterval(500L);
        locationRequest.setFastestInterval(250L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        client.requestLocationUpdates(locationRequest,locationCallback,getActivity().getMainLooper());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates still running when the view goes (no fix yet) stop here. onViewCreated starts
        // them again.
        if (client != null) {
            client.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1133, sent from checkLocationPerm, re-runs the check. A permission denied for
        // good (no rationale to show) is answered at once, so it is not asked again.
        if (requestCode == 1133 && (Utils.hasPermissions(getContext(), perms) || shouldShowRequestPermissionRationale(perms[0]))){
            checkLocationPerm();
        }
    }
}
