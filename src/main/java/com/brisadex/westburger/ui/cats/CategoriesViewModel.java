/*
 * Fetches the category list once per view model and exposes it as LiveData. The first getCats call
 * creates the holder and starts an async request, and the callback parses the JSON array into Cat
 * objects and posts them.
 */
package com.brisadex.westburger.ui.cats;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brisadex.westburger.Objects.Cat;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesViewModel extends ViewModel {

    private MutableLiveData<List<Cat>> cats;


    public LiveData<List<Cat>> getCats(boolean west) {
        // Later calls return the same holder without a new request, whatever flag they pass.
        if (cats == null) {
            cats = new MutableLiveData<>();
            loadCats(west);
        }
        return cats;
    }

    private void loadCats(boolean west) {
        String url = "?do=getcats";
        new TaskRunner().executeAsync(new Utils.getHttpRequest(url), new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    Log.i("Http", "Completel");
                    JSONArray cats = new JSONArray(result);
                    List<Cat> catsList = new ArrayList<>();
                    // Each element must have an int id and a string title_ar; one bad element
                    // makes the catch skip the post, so observers get no list at all.
                    for(int i = 0; i<cats.length(); i++) {
                        JSONObject cat = cats.getJSONObject(i);
                        catsList.add(new Cat(cat.getInt("id"), cat.getString("title_ar")));
                    }
                    CategoriesViewModel.this.cats.postValue(catsList);
                } catch (Exception ex) {
                    ex.printStackTrace();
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
}
