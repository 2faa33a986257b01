/*
 * Fragment that pages through categories from Constant.CATEGORY_URLMovie in a grid, and switches
 * to paging through matching channels from the same URL once the search field holds text. The
 * static flag bserach selects the mode: it picks the task the scroll listener starts and the list
 * and adapter displayData shows. requestCount is the page number; loaddata sets it back to 1 on
 * every text change, and it rises by one when scrolling sends the next page. Each task appends its
 * page to its own list and sets loadingcat or loadingchanell to say whether more may follow.
 */
package com.app.liveiptv1;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.adapter.CategoryAdapter;
import com.example.adapter.ChannelAdapter;
import com.example.item.ItemCategory;
import com.example.item.ItemChannel;
import com.example.util.Constant;
import com.example.util.ItemOffsetDecoration;
import com.example.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tabmovie extends android.support.v4.app.Fragment{
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    public RecyclerView recyclerView;
    /**
     * Categories from every page loaded so far; cleared on each edit of the search text.
     */
    ArrayList<ItemCategory> mListItem;
    /**
     * Channels from every page of the current search; cleared on each edit too.
     */
    ArrayList<ItemChannel> mListItemchanell;
    CategoryAdapter adapter;
    ChannelAdapter adapterchannell;
    private TextInputLayout textserach;
    private TextInputEditText serach;

    /**
     * Page number of the last request sent; 1 is the first page.
     */
    private int requestCount = 1;
    /**
     * Each flag, when true, lets scrolling fetch another page in its mode. The initializer applies
     * only to loadingchanell, so loadingcat is false until a category page sets it.
     */
    private boolean loadingcat,loadingchanell = true;
    /**
     * Static, so every instance of this fragment class shares one value; true means channel
     * search.
     */
    private static boolean bserach;
    /**
     * The request sent last. The next page is asked for only once it has finished, and it is
     * cancelled when the search text changes or the view is destroyed.
     */
    private AsyncTask<String, Void, String> task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_tabmovie, container, false);

        mListItem = new ArrayList<>();
        mListItemchanell = new ArrayList<>();
        lyt_not_found = v.findViewById(R.id.lyt_not_found);
        progressBar = v.findViewById(R.id.progressBar);
        recyclerView = v.findViewById(R.id.vertical_courses_list);
        textserach=v.findViewById(R.id.textserach);
        serach=v.findViewById(R.id.txtserach);

        int mNoOfColumns = getResources().getInteger(R.integer.number_of_column);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemOffsetDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Passes only when the last item is fully visible and the previous request has
                // finished; with no adapter yet, the first test fails.
                if (isLastItemDisplaying(recyclerView) && task.getStatus() == AsyncTask.Status.FINISHED) {
                    // Category pages continue only outside search and while the last category page
                    // held 13 items.
                    if(!bserach && loadingcat){
                        if (JsonUtils.isNetworkAvailable(getActivity())) {
                            // The page advances only when a request is actually sent. Repeated
                            // scroll callbacks at the end send one once the last has finished.
                            requestCount++;
                            task = new getCategory().execute(Constant.CATEGORY_URLMovie + "&page=" + requestCount);
                        }
                    }
                    else if(bserach && loadingchanell) {
                        if (JsonUtils.isNetworkAvailable(getActivity())) {
                            requestCount++;
                            // The characters ', # and -- are stripped from the search text, and the
                            // rest is URL-encoded, before it is appended to the URL.
                            task = new getChanells().execute(Constant.CATEGORY_URLMovie + "&page=" + requestCount + "&search="+Uri.encode(serach.getText().toString().replace("'","").replace("#","").replace("--","")));
                        }
                    }
                }
            }
        });

        // The first load is page 1 in category mode.
        if(JsonUtils.isNetworkAvailable(getActivity())) {
            bserach=false;
            task = new getCategory().execute(Constant.CATEGORY_URLMovie + "&page=" + requestCount);
        }
        // Toggles only the search field's visibility; the typed text and results stay.
        FloatingActionButton myFab = v.findViewById(R.id.fab);
        myFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(textserach.getVisibility()==View.GONE) {
                    textserach.setVisibility(View.VISIBLE);
                }
                else{
                    textserach.setVisibility(View.GONE);
                }
            }
        });
        serach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears both lists and redraws before onTextChanged launches the new request, so
                // the new query does not append to the old results.
                // The last request is cancelled too, so a late answer for the old text stays out.
                if (task != null) {
                    task.cancel(true);
                }
                mListItem.clear();
                mListItemchanell.clear();
                displayData();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called once per edit, after beforeTextChanged has emptied the lists, so every
                // keystroke starts over at page 1.
                loaddata();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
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
    private void loaddata()
    {
        // An empty field returns to categories, and any text switches to channel search;
        // requestCount goes back to 1 in both cases.
        if(serach.length()<=0)
        {
            if(JsonUtils.isNetworkAvailable(getActivity())) {
                requestCount=1;
                task = new getCategory().execute(Constant.CATEGORY_URLMovie + "&page=" + requestCount );
                // Set after execute, yet still in time: onPostExecute runs later on the main
                // thread, so displayData sees the new mode.
                bserach=false;
            }
        }
        else
        {
            if(JsonUtils.isNetworkAvailable(getActivity())) {
                requestCount=1;
                bserach=true;
                // Worked example of the cleaning: "x'#--y" drops "'" to give "x#--y", then "#" to
                // give "x--y", then "--" to give "xy".
                task = new getChanells().execute(Constant.CATEGORY_URLMovie + "&page=" + requestCount+"&search="+Uri.encode(serach.getText().toString().replace("'","").replace("#","").replace("--","")));
            }
        }

    }
    /**
     * Shows the list that bserach selects through a new adapter on each call; the not-found panel
     * is visible exactly when that list is empty.
     */
    private void displayData() {
        if(!bserach) {
            adapter = new CategoryAdapter(getActivity(), mListItem,0);
            recyclerView.setAdapter(adapter);
            if (adapter.getItemCount() == 0) {
                lyt_not_found.setVisibility(View.VISIBLE);
            } else {
                lyt_not_found.setVisibility(View.GONE);
            }
        } else{
            adapterchannell = new ChannelAdapter(getActivity(),mListItemchanell);
            recyclerView.setAdapter(adapterchannell);
            if (adapterchannell.getItemCount() == 0) {
                lyt_not_found.setVisibility(View.VISIBLE);
            } else {
                lyt_not_found.setVisibility(View.GONE);
            }


        }
    }
    /**
     * True when the last adapter item is completely visible. The cast holds because
     * GridLayoutManager extends LinearLayoutManager; an exception, such as the null adapter before
     * the first displayData, yields false.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        try {
            if (recyclerView.getAdapter().getItemCount() != 0) {
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // Example: with 26 items after two pages and position 25 completely visible, 25 ==
                // 26 - 1, so the result is true.
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                    return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * The grid is not hidden here, so loaded pages stay visible while the next request runs.
     */
    private void showProgress(boolean show) {
        if(show){
            progressBar.setVisibility(View.VISIBLE);
            lyt_not_found.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Loads one category page: the spinner shows in onPreExecute, doInBackground downloads off the
     * main thread, and onPostExecute parses into mListItem and updates loadingcat.
     */
    private class getCategory extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }
        @Override
        protected String doInBackground(String... params) {
            return JsonUtils.getJSONString(params[0]);
        }
        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            showProgress(false);
            if(json != null && json.length() !=0) {
                // Counts loop passes and is raised before each entry is read, so a parse error on
                // entry 5 leaves count 5 with four items added. A page above 13 entries is
                // appended but skips the block below, so it neither redraws nor changes
                // loadingcat.
                int count = 0;
                try {
                    JSONObject mainJson = new JSONObject(json);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    JSONObject objJson;
                    ItemCategory objItem;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        count++;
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
                // Paging rule: each page of at most 13 items shows the whole list, or
                // lyt_not_found while it is empty. A page of 13 keeps loadingcat true for the next
                // scroll. A shorter page, say 5, is shown and clears loadingcat, which ends paging.
                if (count <= 13) {
                    // An empty page redraws only while nothing is loaded yet; after earlier pages
                    // it skips the redraw but still clears loadingcat.
                    if (count != 0 || mListItem.isEmpty()) {
                        displayData();
                        loadingcat = true;
                    }
                    if (count < 13) {
                        loadingcat = false;
                    }
                }
            } else {
                // No response text: only the not-found panel is raised, and the lists and
                // loadingcat keep their values.
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Same flow for search results, building channels into mListItemchanell and setting
     * loadingchanell.
     */
    private class getChanells extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }
        @Override
        protected String doInBackground(String... params) {
            return JsonUtils.getJSONString(params[0]);
        }
        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            showProgress(false);
            if(json != null && json.length() !=0) {
                int count = 0;
                try {
                    JSONObject mainJson = new JSONObject(json);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    JSONObject objJson;
                    ItemChannel objItem;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        count++;
                        objJson = jsonArray.getJSONObject(i);
                        objItem = new ItemChannel();
                        objItem.setId(objJson.getInt("id"));
                        objItem.setChannelUrl(objJson.getString("channel_url"));
                        // Any "Episode" in the title is replaced with the labEpisode string
                        // resource.
                        objItem.setChannelName(objJson.getString("channel_title").replace("Episode",getString(R.string.labEpisode)));
                        objItem.setImage(objJson.getString("channel_thumbnail"));
                        mListItemchanell.add(objItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The category paging rule again, for loadingchanell: 13 entries allow another
                // page, fewer end it, and none after earlier results skips the redraw.
                if (count <= 13) {
                    if (count != 0 || mListItemchanell.isEmpty()) {
                        displayData();
                        loadingchanell = true;
                    }
                    if (count < 13) {
                        loadingchanell = false;
                    }
                }
            } else {
                // No response text leaves the search results and loadingchanell as they were and
                // shows only the not-found panel.
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        }
    }
}
