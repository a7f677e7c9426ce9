/*
 * Shows one item's details, lets the user pick addons and a quantity, and adds the result to the
 * cart. The Item arrives as the serialized "item" argument in onCreate. onViewCreated fills the
 * views from it, attaches a fresh empty addon list to it and observes ItemDetailsViewModel for the
 * addons to show. The checkbox, plus and minus callbacks update the shared addonsList and
 * quantity, then call reCalc to refresh the total. The add-to-cart button copies quantity and
 * notes into the item, sends it through the view model and, on success, navigates to the cart.
 */
package com.brisadex.westburger.ui.itemdetails;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brisadex.westburger.Adapters.AddonsAdapter;
import com.brisadex.westburger.Objects.Addons;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.WestBugerApp;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class ItemDetails extends Fragment {

    private ItemDetailsViewModel viewModel;
    @BindView(R.id.itemtitle)
    TextView itemtitle;
    @BindView(R.id.itemdescr)
    TextView itemdescr;
    @BindView(R.id.itembg)
    ImageView itembg;
    @BindView(R.id.quan)
    TextView quan;
    @BindView(R.id.quanplus)
    MaterialButton quanplus;
    @BindView(R.id.quanminus)
    MaterialButton quanminus;
    @BindView(R.id.notes)
    EditText notes;
    @BindView(R.id.addtocart)
    MaterialButton addtocart;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.addonsrecycler)
    RecyclerView addonsrecycler;
    private AddonsAdapter adapter;
    private View root;
    private Me me;
    /**
     * Holds the addons currently checked. The same list object is set on item, so the cart request
     * sends exactly these.
     */
    List<Addons> addonsList = new ArrayList<Addons>();
    Item item;
    /**
     * Stays at 1 or above; the minus button never lets it drop below 1.
     */
    private int quantity = 1;
    private int addonsPrice = 0;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            item = (Item)getArguments().getSerializable("item");
        }
    }


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_item_details, container, false);
        // Taken from the application object; it supplies the customer id and keys for the cart
        // request.
        me = ((WestBugerApp)getActivity().getApplicationContext()).getMe();
        getActivity().setTitle(R.string.itemdetails);
        return root;
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        // Glide loads the picture asynchronously into the header image.
        Glide.with(getContext()).load(item.getPicture()).into(itembg);
        itemtitle.setText(item.getTitle());
        itemdescr.setText(item.getDescr());
        price.setText(Utils.intToStr(item.getPrice()));
        // A new view (also on returning to this screen) starts again from quantity 1 and a new,
        // empty addon selection list, which the item then carries.
        quantity=1;
        addonsList =new ArrayList<Addons>();
        item.setAddons(addonsList);
        viewModel = new ViewModelProvider(this).get(ItemDetailsViewModel.class);

        viewModel.getFullitem(item).observe(getViewLifecycleOwner(), new Observer<List<Addons>>() {
            @Override
            public void onChanged(List<Addons> addons) {
                // Each emission builds a fresh adapter. Checking an addon adds it, unchecking
                // removes the first equal element, and then the total is recomputed.
                adapter = new AddonsAdapter(getContext(), addons, R.layout.items_addons, new AddonsAdapter.OnItemClickListener() {
                    @Override
                    public void ItemClicked(Addons addon, Boolean isChecked) {
                        if(isChecked)
                        {
                            addonsList.add(addon);
                        }else{
                            addonsList.remove(addon);

                        }
                        item.setAddons(addonsList);
                        reCalc();

                    }
                });
                addonsrecycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                addonsrecycler.setAdapter(adapter);
            }
        });

        IncreaseDecreaseButtons();
    }
    /**
     * Recomputes the shown price as (item price + sum of checked addon prices) × quantity. For
     * example, an item of 20 with addons of 3 and 5 at quantity 2 shows (20 + 8) × 2 = 56.
     */
    final void reCalc(){
        addonsPrice=0;
        for(Addons addon:addonsList){
            addonsPrice = addonsPrice+addon.getPrice();
        }
        price.setText(Utils.intToStr((item.getPrice()+addonsPrice)*quantity));
    }

    private void IncreaseDecreaseButtons()
    {
        quanplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity++;
                quan.setText(Utils.intToStr(quantity));
                reCalc();
            }
        });
        quanminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity--;
                // Clamps at 1, so tapping minus at quantity 1 leaves it at 1 but still redraws the
                // text and the total.
                if(quantity<1)
                {
                    quantity=1;
                }
                quan.setText(Utils.intToStr(quantity));
                reCalc();

            }
        });
        addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled while the request is in flight so repeated taps don't send the item
                // twice. It is enabled again only on failure, because success leaves the screen.
                addtocart.setEnabled(false);
                item.setQuan(quantity);
                item.setComments(notes.getText().toString());
                if(viewModel!=null&&item!=null&&me!=null&&getViewLifecycleOwner()!=null){
                    // sendToCart returns new LiveData on each call, so this observer sees only
                    // this tap's result.
                    viewModel.sendToCart(item, me).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isDone) {
                            if(isDone) {
                                ((WestBugerApp)getActivity().getApplicationContext()).getMe().changeCartCount(true);
                                Navigation.findNavController(root).navigate(R.id.action_itemDetails_to_cart);
                            }else {
                                addtocart.setEnabled(true);
                                Toast.makeText(getContext(), "There was error while putting this item in your cart!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                }else{
                    Log.i("Model","isNull");
                }
            }
        });

    }
}
