/*
 * Shown after an order is placed. It sets the activity title, inflates fragment_thankyou, binds
 * the orderdetails button with ButterKnife and makes that button open the orders list. The
 * navigation pops thankYou inclusively, so no thank-you entry is left on the back stack
 * afterwards.
 */
package com.brisadex.westburger.ui.thankyou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;

/**
 * Shown after an order is placed: a short thanks, and a button to the orders list.
 */
public class thankyou extends Fragment {

    private ThankyouViewModel mViewModel;

    @BindView(R.id.orderdetails)
    MaterialButton orderdetails;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.thankyou);
        return inflater.inflate(R.layout.fragment_thankyou, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the listener is set, because orderdetails is null until ButterKnife
        // fills it.
        ButterKnife.bind(this, view);
        mViewModel = new ViewModelProvider(this).get(ThankyouViewModel.class);

        orderdetails.setOnClickListener(v -> {
            // The orders list replaces this screen, so back does not return here.
            NavOptions options = new NavOptions.Builder().setPopUpTo(R.id.thankYou, true).build();
            // No arguments are passed; only the pop options go with this navigation.
            Navigation.findNavController(v).navigate(R.id.listorders, null, options);
        });
    }
}
