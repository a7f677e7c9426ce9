/*
 * Shows the list of restaurant branches in a vertical RecyclerView. After binding its views,
 * onViewCreated gets a BranchesViewModel scoped to this fragment and asks it for the branches. If
 * that call starts a load, the ViewModel calls back Pre before the request, which lays ten
 * placeholder rows over the list. The LiveData observer then builds a BranchAdapter from the
 * parsed list, reveals the real content and sets the adapter. Since the ViewModel keeps its
 * LiveData, a recreated view gets the cached list without a new request.
 */
package com.brisadex.westburger.ui.branches;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Adapters.BranchAdapter;
import com.brisadex.westburger.Objects.Branchs;
import com.brisadex.westburger.R;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;

import java.util.List;

public class Branches extends Fragment {

    private BranchesViewModel mViewModel;
    private BranchAdapter adapter;

    @BindView(R.id.branchesrecycler)
    RecyclerView branchesrecycler;

    /**
     * Bound from the layout, then replaced in Pre by the skeleton wrapped around the recycler.
     * When the list comes from the cache, Pre is not called and showOriginal acts on the bound
     * one.
     */
    @BindView(R.id.branchesSkeleton) Skeleton branchesSkeleton;


    public static Branches newInstance() {
        return new Branches();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.ourbranches);
        return inflater.inflate(R.layout.fragment_branches, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mViewModel = new ViewModelProvider(this).get(BranchesViewModel.class);
        if (mViewModel == null){
            Log.i("ViewModel", "NULL");
        } else {
            // Every new view needs its layout manager, also when getBranch answers from the cache.
            branchesrecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            // Pre runs only when getBranch actually starts a load. It shows the skeleton before
            // the request.
            mViewModel.getBranch(new BranchesViewModel.BeforeHttpRequest() {
                @Override
                public void Pre() {
                    // Uses items_branches_list as the placeholder row layout, repeated 10 times,
                    // so the skeleton looks like the real list.
                    branchesSkeleton = SkeletonLayoutUtils.applySkeleton(branchesrecycler, R.layout.items_branches_list, 10);
                    branchesSkeleton.showSkeleton();
                }
            }).observe(getViewLifecycleOwner(), new Observer<List<Branchs>>() {
                @Override
                public void onChanged(List<Branchs> branchs) {

                    // A new adapter is built for each emission, so every list that arrives
                    // replaces the previous one rather than merging with it.
                    adapter = new BranchAdapter(getContext(), branchs);

                    branchesSkeleton.showOriginal();
                    branchesrecycler.setAdapter(adapter);
                }
            });
        }

    }
}
