/*
 * Shows one order's progress: a map centred on the order's location, a four-step status timeline
 * in a RecyclerView and, unless the order type is 1, a moving driver marker. The order arrives as
 * the serializable "order" argument; onViewCreated binds views, requests the map and observes the
 * view model's timeline and driver-location LiveData, both scoped to the view lifecycle. Two
 * Handlers on the main looper drive the refreshes: handler asks for updateOrderStatus every 10 s
 * and driverHandler for getDriverLoc every 5 s, both started in onStart and cleared in onStop.
 * Fresh data reaches the screen only through the observers.
 */
package com.brisadex.westburger.ui.tracking;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Adapters.TrackingAdapter;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Objects.Order;
import com.brisadex.westburger.R;
import com.brisadex.westburger.WestBugerApp;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class Tracking extends Fragment implements OnMapReadyCallback {
    private FusedLocationProviderClient client;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private TrackingAdapter trackingAdapter;
    private GoogleMap map;
    /**
     * Separate handlers matter because startHandler removes every pending message on handler;
     * sharing one would also drop the pending driver poll.
     */
    private Handler handler, driverHandler;
    private Location myLocation;
    /**
     * driverLoc keeps the options the marker was built from and also marks whether a marker
     * exists; driverMarker is the marker actually on the map.
     */
    private MarkerOptions driverLoc;
    private Marker driverMarker;

    @BindView(R.id.timelinerecycler)
    RecyclerView timelinerecycler;
    @BindView(R.id.cancelbtn)
    LinearLayout cancelbtn;
    @BindView(R.id.orderdetails)
    LinearLayout orderDetails;


    private TrackingViewModel mViewModel;
    private boolean zoomed =false;


    public static Tracking newInstance() {
        return new Tracking();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.thankyou);
        return inflater.inflate(R.layout.fragment_tracking, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        // A missing "order" argument leaves order null, and the isDelivered call below then
        // throws.
        Order order = (Order) getArguments().getSerializable("order");
        handler = new Handler();
        driverHandler = new Handler();
        // A new view has a new map, with no driver marker on it yet.
        driverLoc = null;
        // The view model is scoped to this fragment and outlives view recreation, but getTimeLine
        // and getDriverLocation create new LiveData on each call, so each new view observes new
        // streams.
        mViewModel = new ViewModelProvider(this).get(TrackingViewModel.class);
        Me me = ((WestBugerApp) getActivity().getApplicationContext()).getMe();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called back once the map is ready and sets map, which the driver observer
        // uses to add its marker.
        mapFragment.getMapAsync(this);
        mViewModel.getTimeLine(order,me).observe(getViewLifecycleOwner(), trackingObjects -> {
            // Every posted timeline builds a new adapter and layout manager rather than updating
            // the old ones, so the list is redrawn from scratch on each refresh.
            trackingAdapter = new TrackingAdapter(getContext(),trackingObjects);
            timelinerecycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
            timelinerecycler.setAdapter(trackingAdapter);
            // This forms a refresh loop: the status request posts a new timeline, which lands here
            // and schedules the next request 10 s later. If a request fails or its reply does not
            // parse, nothing is posted and the refresh scheduled by startHandler's run goes on.
            startHandler();
        });
        orderDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                // Order details are opened by id only, while the cancel screen below receives the
                // whole serialized order.
                args.putInt("id",order.getId());
                Navigation.findNavController(view).navigate(R.id.action_tracking_to_orderdetails,args);
            }
        });
        // The check uses the order from the arguments, so the cancel button keeps the state it got
        // here even after a refresh reports delivery.
        if(order.isDelivered()){
            cancelbtn.setEnabled(false);
        }else {
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putSerializable("order", order);
                    Navigation.findNavController(view).navigate(R.id.action_tracking_to_cancel, args);
                }
            });
        }
        if(order.getOrderType()!=1){
            // onStart, which follows, starts the 5 s poll. By its first run getDriverLocation
            // below has created the LiveData that getDriverLoc posts into.
            mViewModel.getDriverLocation().observe(getViewLifecycleOwner(),driverLocation->{
                // Nulls, posted before tracking starts or after a failed request, are skipped: the
                // else belongs to the inner if, so a marker is only added or moved for a real
                // position.
                if(driverLocation!=null)
                if(driverLoc!=null){
                    driverLoc.position(driverLocation);
                    // Move the marker already on the map, not just its options
                    if (driverMarker != null)
                        driverMarker.setPosition(driverLocation);
                }else{
                    // First real position: the marker is created once and kept in driverMarker, so
                    // later positions move it instead of adding another.
                    BitmapDescriptor driver = BitmapDescriptorFactory.fromResource(R.drawable.westdrivericon);
                    driverLoc = new MarkerOptions().position(driverLocation).title("Driver").icon(driver);
                    driverMarker = map.addMarker(driverLoc);
                    Log.i("DriverLoc","Done");
                }
            });
        }

    }

    // Polls the driver's location every 5 seconds
    private void loopToGetDriverLocation() {
       // Each run schedules the next, so one call starts a chain that lasts until onStop clears
       // driverHandler; the first request goes out 5 s after onStart.
       driverHandler.postDelayed(new Runnable() {
           @Override
           public void run() {
               mViewModel.getDriverLoc();
               loopToGetDriverLocation();
               Log.e("REFRESH_DRIVER_LOCATION", "Driver's location update");

           }
       },5000);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Starts the status refresh and driver poll, and starts them again after onStop.
        startHandler();
        // The order type is read from the arguments again, matching the check in onViewCreated
        // that decides whether a driver observer exists at all.
        if (((Order) getArguments().getSerializable("order")).getOrderType() != 1)
            loopToGetDriverLocation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the pending status refresh and driver poll; onStart schedules both again.
        handler.removeCallbacksAndMessages(null);
        driverHandler.removeCallbacksAndMessages(null);
    }

    private void startHandler() {
        // One refresh pending at a time: onStart, each new timeline and each refresh ask for the next.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewModel.updateOrderStatus();
                startHandler();
            }
        },10000);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        map = googleMap;
        Order order = (Order) getArguments().getSerializable("order");
        // The user marker sits at the coordinates of the order passed in the arguments, not those
        // of later status replies.
        LatLng loc = new LatLng(new Double(order.getLat()),new Double(order.getLon()));
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.westusericon);
        map.addMarker(new MarkerOptions().position(loc).title(getString(R.string.mylocation)).icon(icon));
        // Zoom 16 gives a street-level view around the order location, and bearing 8 turns the map
        // 8 degrees clockwise from north; animateCamera moves there smoothly.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(loc).zoom(16).bearing(8).build();
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
        map.animateCamera(update);

    }
}
