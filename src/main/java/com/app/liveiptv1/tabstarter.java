/*
 * Shows a grid of channels read page by page from a JSON endpoint, loading the next page when the
 * user scrolls to the end. onCreateView resets the paging state, wires the grid and scroll
 * listener, and asks for page 1. Each getCategory task downloads on a worker thread, then on the
 * UI thread appends parsed channels to mListItem and rebuilds the adapter. requestCount and
 * loading decide whether and which page comes next.
 */
package com.app.liveiptv1;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.adapter.ChannelAdapter;
import com.example.item.ItemChannel;
import com.example.util.Constant;
import com.example.util.ItemOffsetDecoration;
import com.example.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tabstarter extends Fragment {

    ChannelAdapter adapter;
    ArrayList<ItemChannel> mListItem;
    /**
     * Whether scrolling may ask for another page; cleared once a response holds fewer than 12
     * entries.
     */
    private boolean loading = true;
    /**
     * Static, so shared by every instance of this fragment and kept across view recreation.
     */
    private static int requestCount = 1;
    /**
     * The request sent last. The next page is asked for only once it has finished, and it is
     * cancelled when the view is destroyed.
     */
    private AsyncTask<String, Void, String> task;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;

    public RecyclerView recyclerView;
    String Id,Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.activity_tabstarter, container, false);
        // Both are reset so a recreated view starts again at page 1 rather than the page the last
        // view reached.
        requestCount = 1;
        loading = true;
        mListItem = new ArrayList<>();

        lyt_not_found = view.findViewById(R.id.lyt_not_found);

        progressBar = view.findViewById(R.id.progressBar);

        recyclerView = view.findViewById(R.id.vertical_courses_list);

        int spanCount = getResources().getInteger(R.integer.number_of_column);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A new page is asked for only when the last item is fully visible and the
                // previous task has finished, so at most one request runs.
                if (isLastItemDisplaying(recyclerView) && task.getStatus() == AsyncTask.Status.FINISHED) {
                    if (loading) {
                        if (JsonUtils.isNetworkAvailable(getActivity())) {
                            // Raised before the URL is built: after page 1 the request ends with
                            // "&page=2".
                            requestCount++;
                            task = new tabstarter.getCategory().execute(Constant.HOME_URL + "&page=" + requestCount );
                        }
                    }
                }
            }
        });
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            // Without a network nothing is requested and the grid stays empty.
            task = new tabstarter.getCategory().execute(Constant.HOME_URL + "&page=" + requestCount);
        }

        return view;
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
     * GridLayoutManager extends LinearLayoutManager, so the cast holds. Before the first adapter
     * is set, getAdapter() returns null, the exception is swallowed and the answer is false.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        try {
            if (recyclerView.getAdapter().getItemCount() != 0) {
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void displayData() {
        // A fresh adapter over the whole list is set after every page, not just the new entries.
        adapter = new ChannelAdapter(getActivity(), mListItem);
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }

    }

    /**
     * While a request runs, the not-found message is hidden.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            lyt_not_found.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Inner, not static, so it shares the fragment's fields; each page needs a new instance
     * because an AsyncTask runs once.
     */
    private class getCategory extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        protected String doInBackground(String... args) {
            return JsonUtils.getJSONString(args[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            showProgress(false);

            // With no body, the not-found layout shows and the paging state stays unchanged.
            if (null == json || json.length() == 0) {

                lyt_not_found.setVisibility(View.VISIBLE);

            } else {
                int count = 0;
                try {

                    JSONObject mainJson = new JSONObject(json);
                    // Each entry needs id, channel_title, cat_id and channel_thumbnail; a missing
                    // key throws JSONException, ends the loop and keeps the entries already added.
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    JSONObject objJson;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        count++;
                        objJson = jsonArray.getJSONObject(i);

                        ItemChannel objItem = new ItemChannel();

                            objItem.setId(objJson.getInt("id"));
                            // Swaps the word "Episode" in the title for the localized label, so
                            // "Episode 3" shows as that label followed by " 3".
                            objItem.setChannelName(objJson.getString("channel_title").replace("Episode",getString(R.string.labEpisode)));
                        // prefer the second id of the comma-separated list, fall back to the first
                        try {
                            // "5,9" gives "9"; "5" gives an out-of-bounds exception, caught here,
                            // so "5" is kept.
                            objItem.setcat_id(objJson.getString("cat_id").split(",")[1]);
                        }catch (Exception ex){
                            objItem.setcat_id(objJson.getString("cat_id").split(",")[0]);
                        }
                        objItem.setImage(objJson.getString("channel_thumbnail"));
                        objItem.setcat_name(Name);
                        mListItem.add(objItem);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With 12 entries the page is shown and loading continues. With 7 it is shown and
                // loading stops. With 0 the list is redisplayed only if still empty, showing the
                // not-found layout. With more than 12 neither check acts.
                if (count <= 12) {
                    if (count != 0 || mListItem.isEmpty()) {
                        displayData();
                    }
                    if (count < 12) {
                        loading = false;
                    }
                }
            }
        }
    }
}
