/*
 * Lets the user cancel an order and give a reason. The order arrives as the "order" Serializable
 * argument. On submit, the reason text is Base64-encoded and passed to CancelViewModel.cancelOrder
 * together with the order and the app's current Me. When the server accepts, the listener returns
 * to the orders list and shows a toast. A refusal or an error is reported by the ViewModel itself.
 */
package com.brisadex.westburger.ui.cancelorder;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Objects.Order;
import com.brisadex.westburger.R;
import com.brisadex.westburger.WestBugerApp;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class CancelFragment extends Fragment {

    private CancelViewModel mViewModel;

    @BindView(R.id.submitcancel)
    MaterialButton submitcancel;
    @BindView(R.id.reason)
    TextInputEditText reason;

    public static CancelFragment newInstance() {
        return new CancelFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.cancelyourorder);
        return inflater.inflate(R.layout.fragment_cancel, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated but before the user can tap, so mViewModel is
        // set by the time the click listener reads it.
        mViewModel = new ViewModelProvider(this).get(CancelViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Callers must put the Order under the "order" key. It is read once here and captured by
        // the click listener.
        Order order = (Order) getArguments().getSerializable("order");

        submitcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is sent Base64-encoded with DEFAULT flags, which add a trailing line
                // break. For example, "late" becomes "bGF0ZQ==" plus a newline. getBytes uses the
                // platform's default charset.
                mViewModel.cancelOrder(getContext(), order, Base64.encodeToString(reason.getText().toString().getBytes(), Base64.DEFAULT), ((WestBugerApp) getActivity().getApplicationContext()).getMe(), new CancelViewModel.OnOrderCancelListener() {
                    @Override
                    public void cancelled(Order order) {
                        // Navigation uses the clicked view, so only while this screen's view is
                        // there; the user may have left it before the server confirmed.
                        if (getView() != null) Navigation.findNavController(v).navigate(R.id.action_cancel_to_listorders);
                        // The toast uses the button's context, so it is shown whether or not
                        // navigation took place.
                        Toast.makeText(v.getContext(), "Your order has been cancelled", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

}
