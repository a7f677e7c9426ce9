/*
 * Loads and caches the branch list for the Branches screen. Only the first getBranch creates the
 * LiveData and starts a background HTTP request; later calls return that same LiveData. The JSON
 * array reply is parsed into Branchs objects and posted. changeType stores a new type, which is
 * sent with the request, and drops the cache so the next getBranch loads again.
 */
package com.brisadex.westburger.ui.branches;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brisadex.westburger.Objects.Branchs;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranchesViewModel extends ViewModel {
    /**
     * Sent through Utils.i2s with the getbranchsfull request. It starts at 1 and is changed only
     * by changeType.
     */
    private int type = 1;

    private MutableLiveData<List<Branchs>> branch;

    public LiveData<List<Branchs>> getBranch(BeforeHttpRequest beforeHttpRequest){

        if (branch == null){
            branch = new MutableLiveData<>();
            loadBranch(beforeHttpRequest);
        }

        return branch;
    }

    private void loadBranch(BeforeHttpRequest beforeHttpRequest){
        TaskRunner taskRunner = new TaskRunner();
        // The runner's PreProcess is forwarded to the caller's Pre, so the screen can show its
        // loading state just before the request runs.
        taskRunner.executeAsync(new Utils.httpRequest(true, true,"?do=getbranchsfull", Utils.i2s(type), null), new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {
                beforeHttpRequest.Pre();
            }

            @Override
            public void onComplete(String result) {
                try {
                    Log.i("CATS", result);

                    // A non-array reply or any element missing one of the read keys throws. The
                    // catch only logs it, so branch never gets a value and observers are not
                    // called.
                    JSONArray items = new JSONArray(result);
                    List<Branchs> mItems = new ArrayList<>();

                    for(int i =0;i < items.length(); i++) {
                        JSONObject m = items.getJSONObject(i);

                        Branchs branchs = new Branchs(
                                m.getInt("id"),
                                m.getString("title_ar"),
                                m.getString("address_ar"),
                                m.getString("phone1"),
                                m.getString("lat"),
                                m.getString("lon")
                        );

                        // The image is not a constructor argument, so it is set on each object
                        // after it is built.
                        branchs.setImage(m.getString("image"));

                        mItems.add(branchs);
                    }

                    // postValue can be called from any thread and hands the list to observers on
                    // the main thread.
                    branch.postValue(mItems);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void changeType(int type){
        this.type = type;
        // With branch null, the next getBranch makes a fresh LiveData and reloads with the new
        // type. Observers of the old LiveData receive nothing more.
        branch = null;
    }

    public interface BeforeHttpRequest{
        void Pre();
    }

}
