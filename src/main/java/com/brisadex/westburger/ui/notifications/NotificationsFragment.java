/*
 * Shows the user's notifications in a vertical RecyclerView. NotificationsViewModel supplies the
 * raw JSON string for the current Me, and the observer turns it into NotificationObject items for
 * a NotificationAdapter. If parsing fails, an error toast is shown instead of a list.
 */
package com.brisadex.westburger.ui.notifications;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Adapters.NotificationAdapter;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Objects.NotificationObject;
import com.brisadex.westburger.R;
import com.brisadex.westburger.WestBugerApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class NotificationsFragment extends Fragment {

    /**
     * Scoped to this fragment through ViewModelProvider, so it outlives view recreation and the
     * request is not sent again.
     */
    private NotificationsViewModel notificationsViewModel;
    @BindView(R.id.notificationsrecycler)
    RecyclerView notificationsrecycler;

    private Me me;

    private NotificationAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        getActivity().setTitle(R.string.notifications);
        notificationsViewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);
        // Reads Me from the application object, which has to be a WestBugerApp for this cast to
        // work.
        me = ((WestBugerApp) getActivity().getApplicationContext()).getMe();

        // Observed with the view lifecycle, so updates stop when the view is destroyed; each
        // string the view model posts is parsed as a JSON array of notification objects.
        notificationsViewModel.getNotifications(me).observe(getViewLifecycleOwner(), str -> {
            List<NotificationObject> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // Only title is optional and defaults to "". If id, adddate or descr is
                    // missing, getInt or getString throws. The whole list is then dropped, no
                    // adapter is set and an error is shown.
                    list.add(new NotificationObject(o.getInt("id"), o.optString("title", ""), o.getString("adddate"), o.getString("descr")));
                }
                // A new adapter and layout manager are set on each emission, replacing any earlier
                // list.
                adapter = new NotificationAdapter(getContext(), list);
                notificationsrecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                notificationsrecycler.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.therewaserror), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
