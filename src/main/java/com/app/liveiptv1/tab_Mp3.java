/*
 * Fragment that loads one list of categories from Constant.CATEGORY_URLmp3 and shows it in a grid.
 * onCreateView builds the grid and, if the network is up, starts a getCategory task. That task
 * shows the spinner, downloads the JSON text off the main thread, parses its LIVETV array into
 * mListItem and calls displayData. Each view sends one request, with no paging or search.
 */
package com.app.liveiptv1;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.adapter.CategoryAdapter;
import com.example.item.ItemCategory;
import com.example.util.Constant;
import com.example.util.ItemOffsetDecoration;
import com.example.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tab_Mp3 extends android.support.v4.app.Fragment{
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    public RecyclerView recyclerView;
    /**
     * Made anew in each onCreateView, so a rebuilt view starts empty; only getCategory adds to it.
     */
    ArrayList<ItemCategory> mListItem;
    CategoryAdapter adapter;
    /**
     * The request sent last. It is cancelled when the view is destroyed.
     */
    private AsyncTask<String, Void, String> task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_tabmovie, container, false);

        mListItem = new ArrayList<>();
        lyt_not_found = v.findViewById(R.id.lyt_not_found);
        progressBar = v.findViewById(R.id.progressBar);
        recyclerView = v.findViewById(R.id.vertical_courses_list);

        // The column count is read from resources, so it can vary with the device configuration.
        int mNoOfColumns = getResources().getInteger(R.integer.number_of_column);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemOffsetDecoration);

        // With no network no task starts and task stays null, which onDestroyView checks for.
        if(JsonUtils.isNetworkAvailable(getActivity())) {
            task = new getCategory().execute(Constant.CATEGORY_URLmp3);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer that comes after this would fill the next view's list, or find no activity.
        if (task != null) {
            task.cancel(true);
        }
    }
    private void displayData(){
        // A new adapter wraps the whole of mListItem on each call, and the not-found panel follows
        // whether it holds any items.
        adapter = new CategoryAdapter(getActivity(),mListItem,2);
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }
    }
    /**
     * Loading hides both the grid and the not-found panel behind the spinner; finishing brings
     * back the grid but leaves the panel for onPostExecute to set.
     */
    private void showProgress(boolean show) {
        if(show){
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    private class getCategory extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; a null or empty result is handled as a failed load in
            // onPostExecute.
            return JsonUtils.getJSONString(params[0]);
        }
        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            showProgress(false);
            if(json != null && json.length() !=0) {
                try {
                    // A parse error ends the loop but keeps entries already added, and displayData
                    // still runs; a bad third entry leaves two items shown.
                    JSONObject mainJson = new JSONObject(json);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    JSONObject objJson;
                    ItemCategory objItem;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        objJson = jsonArray.getJSONObject(i);
                        objItem = new ItemCategory();
                        objItem.setCategoryId(objJson.getInt("cid"));
                        objItem.setCategoryName(objJson.getString("category_name"));
                        objItem.setCategoryImage(objJson.getString("category_image"));
                        mListItem.add(objItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                displayData();
            } else {
                // No response text: displayData is not called, so the grid gets no adapter and
                // only the not-found panel shows.
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        }
    }
}
