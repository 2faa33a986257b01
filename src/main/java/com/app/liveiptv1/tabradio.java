/*
 * Shows a paged grid of live radio categories, or, once search text is entered, a paged list of
 * matching channels instead. Both come from the same base URL: getCategory parses category items
 * into mListItem, getChanells parses channel items into mListItemchanell, and displayData uses
 * bserach to pick which list and adapter to show. The scroll listener sends the next page for
 * whichever mode is active, gated by loadingcat or loadingchanell. The text watcher cancels the
 * last request, empties both lists and restarts at page 1 through loaddata. requestCount and task
 * are shared by both modes.
 */
package com.app.liveiptv1;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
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

public class tabradio extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // Every id looked up below must exist in this layout, or findViewById returns null and the
        // first call on that view fails.
        View rootView = inflater.inflate(R.layout.activity_tabmovie, container, false);
        mListItem = new ArrayList<>();
        mListItemchanell = new ArrayList<>();
        lyt_not_found = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.vertical_courses_list);
        textserach = rootView.findViewById(R.id.textserach);
        serach = rootView.findViewById(R.id.txtserach);

        int mNoOfColumns = getResources().getInteger(R.integer.number_of_column);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Until the first answer sets an adapter, isLastItemDisplaying is false, so no
                // further page is asked for early.
                if (isLastItemDisplaying(recyclerView) && task.getStatus() == AsyncTask.Status.FINISHED) {
                    // In category mode, paging needs loadingcat, which starts false; it becomes
                    // true only after a page of 13 categories has been shown.
                    if (bserach == false && loadingcat) {
                        // This is incremented only when the request is sent, so a scroll while
                        // offline does not skip a page.
                        if (JsonUtils.isNetworkAvailable(getActivity())) {
                            requestCount++;
                            task = new getCategory().execute(Constant.CATEGORY_URLLiveRadio + "&page=" + requestCount);
                        }
                    } else if (bserach && loadingchanell) {
                        if (JsonUtils.isNetworkAvailable(getActivity())) {
                            requestCount++;
                            task = new getChanells().execute(Constant.CATEGORY_URLLiveRadio + "&page=" + requestCount + "&search=" + Uri.encode(serach.getText().toString().replace("'", "").replace("#", "").replace("--", "")));
                        }
                    }
                }
            }
        });
        // The first load is unfiltered page 1 of categories; without a network nothing is sent.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            bserach = false;
            task = new getCategory().execute(Constant.CATEGORY_URLLiveRadio + "&page=" + requestCount);
        }
        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only toggles the field; the list and the text keep their state.
                if (textserach.getVisibility() == View.GONE)
                    textserach.setVisibility(View.VISIBLE);
                else
                    textserach.setVisibility(View.GONE);
            }
        });

        serach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Both lists are emptied and shown before onTextChanged sends the new request.
                // Otherwise the new results would be added after the old ones.
                // The last request is cancelled too, so a late answer for the old text stays out.
                if (task != null) {
                    task.cancel(true);
                }
                mListItem.clear();
                mListItemchanell.clear();
                // bserach still holds the previous mode here, so that mode's now-empty list is put
                // on screen and lyt_not_found shows until the new answer arrives.
                displayData();


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // loaddata picks category or search mode from the new text and restarts at page 1.
                loaddata();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer that comes after this would fill the next view's list, or find no activity.
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Category-mode request; its answer goes into mListItem only, and a cancelled task gets no
     * onPostExecute, so its items never arrive.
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

            if (json != null && json.length() != 0) {
                int lengh = 0;
                try {
                    // Expects a LIVETV array of objects with cid, category_name and
                    // category_image; a missing key throws JSONException, which ends the loop but
                    // keeps the items already added.
                    JSONArray jsonArray = new JSONObject(json).getJSONArray("LIVETV");
                    JSONObject objJson;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        lengh++;
                        objJson = jsonArray.getJSONObject(i);
                        ItemCategory objItem = new ItemCategory();
                        objItem.setCategoryId(objJson.getInt("cid"));
                        objItem.setCategoryName(objJson.getString("category_name"));
                        objItem.setCategoryImage(objJson.getString("category_image"));
                        mListItem.add(objItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, 13 categories on page 1 are shown and paging stays on; if page 2
                // then brings 0, the grid keeps its 13 without a rebuild and loadingcat turns off.
                if (lengh <= 13) {
                    if (lengh != 0 || mListItem.isEmpty()) {
                        displayData();
                        loadingcat = true;
                    }
                    if (lengh < 13)
                        loadingcat = false;
                }
            } else {
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Search-mode request: the same base URL with a search parameter, but each entry is parsed as
     * a channel and added to mListItemchanell.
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
            if (json != null && json.length() != 0) {
                int lengh = 0;
                try {
                    // Each entry needs id, channel_url, channel_title and channel_thumbnail; any
                    // Episode in a title is swapped for the labEpisode string resource, so Episode
                    // 4 is shown with the localized word.
                    JSONArray jsonArray = new JSONObject(json).getJSONArray("LIVETV");
                    JSONObject objJson;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        lengh++;
                        objJson = jsonArray.getJSONObject(i);
                        ItemChannel objItem = new ItemChannel();
                        objItem.setId(objJson.getInt("id"));
                        objItem.setChannelUrl(objJson.getString("channel_url"));
                        objItem.setChannelName(objJson.getString("channel_title").replace("Episode", getString(R.string.labEpisode)));
                        objItem.setImage(objJson.getString("channel_thumbnail"));
                        mListItemchanell.add(objItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The channel list is shown, or lyt_not_found while it is empty, and its paging
                // flag updated for each page of at most 13 items. A page under 13 turns paging off.
                // For example, a first page of 13 keeps paging on, while 13 then 5 shows 18 items
                // and turns it off.
                if (lengh <= 13) {
                    if (lengh != 0 || mListItemchanell.isEmpty()) {
                        displayData();
                        loadingchanell = true;
                    }
                    if (lengh < 13)
                        loadingchanell = false;
                }
            } else {
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Resetting requestCount and setting bserach before sending means the scroll listener and
     * displayData follow the new mode; without a network nothing is sent and bserach keeps its old
     * value.
     */
    private void loaddata() {
        if (serach.length() <= 0) {
            if (JsonUtils.isNetworkAvailable(getActivity())) {
                requestCount = 1;
                bserach = false;
                task = new getCategory().execute(Constant.CATEGORY_URLLiveRadio + "&page=" + requestCount);
            }
        } else {
            if (JsonUtils.isNetworkAvailable(getActivity())) {
                requestCount = 1;
                bserach = true;
                task = new getChanells().execute(Constant.CATEGORY_URLLiveRadio + "&page=" + requestCount + "&search=" + Uri.encode(serach.getText().toString().replace("'", "").replace("#", "").replace("--", "")));
            }
        }
    }

    /**
     * A new adapter over the full list is built on each call, so all loaded pages are redrawn.
     * bserach picks CategoryAdapter in mode 0 or ChannelAdapter.
     */
    private void displayData() {
        if (bserach == false) {
            adapter = new CategoryAdapter(getActivity(), mListItem, 0);
            recyclerView.setAdapter(adapter);
            // lyt_not_found is shown only when the list in use has no items at all.
            if (adapter.getItemCount() == 0) {
                lyt_not_found.setVisibility(View.VISIBLE);
            } else {
                lyt_not_found.setVisibility(View.GONE);
            }
        } else {
            adapterchannell = new ChannelAdapter(getActivity(), mListItemchanell);
            recyclerView.setAdapter(adapterchannell);
            if (adapterchannell.getItemCount() == 0) {
                lyt_not_found.setVisibility(View.VISIBLE);
            } else {
                lyt_not_found.setVisibility(View.GONE);
            }

        }
    }

    /**
     * True only when the last item is completely visible; GridLayoutManager extends
     * LinearLayoutManager, so the cast holds, and any exception, such as no adapter being set yet,
     * gives false.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        try {
            if (recyclerView.getAdapter().getItemCount() != 0) {
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                    return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * show progress bar
     */
    private void showProgress(boolean isVisible) {
        // lyt_not_found is hidden while loading so it does not show over the spinner; the answer
        // sets it again.
        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
            lyt_not_found.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

  private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    public RecyclerView recyclerView;
    CategoryAdapter adapter;
    /**
     * True when the last load sent search text; it selects getChanells with ChannelAdapter, and
     * false selects getCategory with CategoryAdapter.
     */
    private static boolean bserach;
    /**
     * The request sent last. The next page is asked for only once it has finished, and it is
     * cancelled when the search text changes or the view is destroyed.
     */
    private AsyncTask<String, Void, String> task;
    private TextInputLayout textserach;
    private TextInputEditText serach;
    ArrayList<ItemCategory> mListItem;
    /**
     * Channel results for the current search, built up across pages; beforeTextChanged clears it.
     */
    ArrayList<ItemChannel> mListItemchanell;
    /**
     * One page counter serves both modes, so loaddata resets it to 1 whenever the mode or the text
     * changes.
     */
    private int requestCount = 1;
    /**
     * Only loadingchanell gets the initializer; loadingcat starts as false.
     */
    private boolean loadingcat, loadingchanell = true;
    ChannelAdapter adapterchannell;



}
