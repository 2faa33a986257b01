/*
 * Shows a paged grid of music categories fetched as JSON, with a search field that can be toggled.
 * onCreateView sets up the grid, a scroll listener, a button and a text watcher, then sends page
 * 1. Every request runs as getCategory, whose onPostExecute appends the parsed items to mListItem
 * and calls displayData to rebuild the adapter. The scroll listener asks for the next page, and
 * loaddata restarts at page 1 whenever the text changes. The fields task, requestCount, bserach
 * and loadingcat are shared by these paths and decide which URL is built and whether another page
 * may be asked for.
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
import com.example.util.Constant;
import com.example.util.ItemOffsetDecoration;
import com.example.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tabmusic extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)

    {
        // Every id looked up below must exist in this layout, or findViewById returns null and the
        // first call on that view fails.
        View rootView = inflater.inflate(R.layout.activity_tabmovie, container, false);
        mListItem = new ArrayList<>();
        lyt_not_found = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.vertical_courses_list);
        textserach = rootView.findViewById(R.id.textserach);
        serach = rootView.findViewById(R.id.txtserach);

        // The column count is read from an integer resource, so it can vary by device
        // configuration without a code change.
        int mNoOfColumns = getResources().getInteger(R.integer.number_of_column);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Loads the next page when the last item is fully visible and the last request has
        // finished. The page counter advances only when a request is actually sent.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // isLastItemDisplaying stays false until the first answer has set an adapter, so
                // no second page is asked for before the first one arrives.
                if (isLastItemDisplaying(recyclerView) && task.getStatus() == AsyncTask.Status.FINISHED) {
                    if (loadingcat) {
                        if (JsonUtils.isNetworkAvailable(getActivity())) {
                            requestCount++;
                            // While a search is active, the same filter text goes with each next
                            // page, so paging stays within the results; for example, rock'n--roll
                            // is sent as rocknroll before encoding.
                            if (bserach == true)
                                task = new getCategory().execute(Constant.CATEGORY_URLMusic + "&page=" + requestCount + "&search=" + Uri.encode(serach.getText().toString().replace("'", "").replace("#", "").replace("--", "")));
                            else
                                task = new getCategory().execute(Constant.CATEGORY_URLMusic + "&page=" + requestCount);
                        }
                    }
                }
            }
        });
        // The first load is unfiltered page 1; without a network nothing is sent here.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            bserach = false;
            task = new getCategory().execute(Constant.CATEGORY_URLMusic + "&page=" + requestCount);
        }

        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only shows or hides the field; its text and the results stay as they are.
                if (textserach.getVisibility() == View.GONE)
                    textserach.setVisibility(View.VISIBLE);
                else
                    textserach.setVisibility(View.GONE);
            }
        });

        serach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing here, before onTextChanged sends the new request, keeps results for the
                // new text from being appended to the old list.
                // The last request is cancelled too, so a late answer for the old text stays out.
                if (task != null) {
                    task.cancel(true);
                }
                mListItem.clear();
                adapter = new CategoryAdapter(getActivity(), mListItem, 3);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including clearing the text, goes through loaddata, which starts
                // again from page 1; an empty field brings back the unfiltered list.
                loaddata();

            }

            @Override
            public void afterTextChanged(Editable editable) {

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
     * The fetch runs off the UI thread and the parsing runs on it in onPostExecute; a cancelled
     * AsyncTask does not get onPostExecute, which is why cancelling keeps its items out of
     * mListItem.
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
                    // The answer must be an object holding a LIVETV array whose entries have cid,
                    // category_name and category_image; a missing key throws JSONException, which
                    // ends the loop but keeps the items already added.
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
                // Display and the paging flag change for each page of at most 13 items, and an
                // empty list shows lyt_not_found. A page under 13 stops further paging. For example,
                // a first page of 13 is shown and paging stays on, while a first page of 8 is shown
                // and paging turns off.
                if (lengh <= 13) {
                    // If a later page comes back empty, for example 0 items after a first page of
                    // 13, the grid is not rebuilt and keeps showing the 13, and paging turns off.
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

    private void loaddata() {
        // Any reload begins again at page 1, so results for a new search never start mid-way.
        requestCount = 1;
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            // An empty field gives the unfiltered list, and any text gives a search.
            if (serach.length() <= 0) {
                bserach = false;
                task = new getCategory().execute(Constant.CATEGORY_URLMusic + "&page=" + requestCount);
            } else {
                bserach = true;
                task = new getCategory().execute(Constant.CATEGORY_URLMusic + "&page=" + requestCount + "&search=" + Uri.encode(serach.getText().toString().replace("'", "").replace("#", "").replace("--", "")));
            }
        }
    }

    private void displayData() {
        // A new adapter is built over the whole mListItem on each call, so the grid redraws every
        // loaded page, not only the new one; mode 2 is used for the unfiltered list and 3 for
        // search results.
        if (bserach == false) {
            adapter = new CategoryAdapter(getActivity(), mListItem, 2);
            recyclerView.setAdapter(adapter);
        } else {
            adapter = new CategoryAdapter(getActivity(), mListItem, 3);
            recyclerView.setAdapter(adapter);
        }

        // lyt_not_found follows the item count, so it shows only when nothing at all is loaded.
        if (adapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the last item is completely visible; GridLayoutManager extends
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
     * lyt_not_found is hidden while loading so it does not show alongside the spinner; displayData
     * or the failure branch sets it again.
     */
    private void showProgress(boolean isVisible) {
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
     * True when the last load sent search text; it picks the URL for the next page and the adapter
     * mode in displayData.
     */
    private static boolean bserach;
    /**
     * The request sent last. The next page is asked for only once it has finished, and it is
     * cancelled when the search text changes or the view is destroyed.
     */
    private AsyncTask<String, Void, String> task;
    private TextInputLayout textserach;
    private TextInputEditText serach;
    /**
     * Holds every page loaded since the last reset; beforeTextChanged clears it.
     */
    ArrayList<ItemCategory> mListItem;
    /**
     * The page number last asked for; it is raised only when a request is actually sent.
     */
    private int requestCount = 1;
    /**
     * Whether another page may be asked for; a page of fewer than 13 items sets it to false.
     */
    private boolean loadingcat = true;
    ChannelAdapter adapterchannell;

}
