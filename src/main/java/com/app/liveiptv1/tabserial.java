/*
 * Shows a grid of categories read page by page from a JSON endpoint, with a search box that
 * restarts the listing filtered by the typed text. onCreateView wires the grid, the scroll
 * listener and the search watcher, then asks for page 1. Each getCategory task shows the progress
 * bar and downloads on a worker thread. Back on the UI thread it appends the parsed entries to
 * mListItem and rebuilds the adapter. requestCount, loadingcat and bserach decide which page and
 * which URL come next.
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
import com.example.item.ItemCategory;
import com.example.util.Constant;
import com.example.util.ItemOffsetDecoration;
import com.example.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tabserial extends Fragment {

    /**
     * Replaced by a new instance over mListItem each time the list is redisplayed or emptied.
     */
    CategoryAdapter adapter;
    /**
     * Collects every page fetched so far; in this class only the search watcher empties it.
     */
    ArrayList<ItemCategory> mListItem;
    /**
     * Whether scrolling may ask for another page; cleared once a response holds fewer than 13
     * entries, set again when a page is displayed.
     */
    private boolean loadingcat = true;
    /**
     * Page number of the latest request; raised before each scroll request and reset to 1 by
     * loaddata.
     */
    private int requestCount = 1;
    private ProgressBar progressBar;
    /**
     * True while the listing is filtered; picks the URL for later pages and the adapter argument
     * in displayData. Being static, it is shared by every instance of this fragment.
     */
    private static boolean bserach;
    /**
     * The request sent last. The next page is asked for only once it has finished, and it is
     * cancelled when the search text changes or the view is destroyed.
     */
    private AsyncTask<String, Void, String> task;
    private TextInputLayout textserach;
    private TextInputEditText serach;
    private LinearLayout lyt_not_found;

    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.activity_tabmovie, container, false);
        mListItem = new ArrayList<>();

        lyt_not_found = view.findViewById(R.id.lyt_not_found);

        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.vertical_courses_list);
        textserach  = view.findViewById(R.id.textserach);
        serach = view.findViewById(R.id.txtserach);
        int spanCount = getResources().getInteger(R.integer.number_of_column);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only one request runs at a time, because the next page is asked for only when
                // the last item is fully visible and the previous task has finished.
                if (isLastItemDisplaying(recyclerView) && task.getStatus() == AsyncTask.Status.FINISHED) {
                    if (loadingcat) {
                        if (JsonUtils.isNetworkAvailable(getActivity())) {
                            // Raised before the URL is built, so after page 1 the next request
                            // ends with "&page=2".
                            requestCount++;
                            if(bserach){
                                // The current text loses apostrophes, '#' and "--", then is
                                // percent-encoded, so "it's #1" is sent as "its%201".
                                task = new tabserial.getCategory().execute(Constant.CATEGORY_URLSerial + "&page=" + requestCount+"&search="+Uri.encode(serach.getText().toString().replace("'","").replace("#","").replace("--","")));

                            }else{
                                task = new tabserial.getCategory().execute(Constant.CATEGORY_URLSerial + "&page=" + requestCount);
                            }
                        }
                    }
                }
            }
        });

        FloatingActionButton fab_serach = view.findViewById(R.id.fab);
        fab_serach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only toggles the search box; hiding it leaves the typed text and the
                // filtered list in place.
                if(textserach.getVisibility() == View.GONE) {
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
                // This runs before every edit. The list is emptied and an empty adapter is shown,
                // so results for the new text are not appended to the old ones.
                // The last request is cancelled too, so a late answer for the old text stays out.
                if (task != null) {
                    task.cancel(true);
                }
                mListItem.clear();
                adapter = new CategoryAdapter(getActivity(), mListItem,4);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // beforeTextChanged has already emptied the list, so the reload starts from an
                // empty list.
                loaddata();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Without a network nothing is requested here; bserach is set false so the first page is
        // unfiltered.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            bserach=false;
            task = new tabserial.getCategory().execute(Constant.CATEGORY_URLSerial + "&page=" + requestCount);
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
     * Restarts the listing at page 1, filtered when the box holds text and unfiltered when it is
     * empty. The caller must empty mListItem first, as beforeTextChanged does, or page 1 is
     * appended after the old entries.
     */
    private void loaddata(){
        requestCount=1;
        if (JsonUtils.isNetworkAvailable(getActivity())){
            if(serach.length()> 0) {
                bserach=true;
                task = new tabserial.getCategory().execute(Constant.CATEGORY_URLSerial + "&page=" + requestCount + "&search=" + Uri.encode(serach.getText().toString().replace("'", "").replace("#", "").replace("--", "")));

            }else {
                bserach=false;
                task = new tabserial.getCategory().execute(Constant.CATEGORY_URLSerial + "&page=" + requestCount );

            }
        }
    }

    /**
     * Builds a fresh adapter over the whole list rather than notifying the old one, passing 3 for
     * the plain listing and 4 while searching. The not-found layout follows whether the list is
     * empty.
     */
    private void displayData() {

        if(!bserach) {
            adapter = new CategoryAdapter(getActivity(), mListItem,3);
            recyclerView.setAdapter(adapter);
        }else{
            adapter = new CategoryAdapter(getActivity(), mListItem,4);
            recyclerView.setAdapter(adapter);
        }
        if (adapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the cast holds. Before any adapter is set,
     * getAdapter() returns null, the exception is swallowed and the answer is false. With 26
     * items, the answer is true once position 25 is fully visible.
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

    /**
     * While a request runs, the not-found message is hidden so it does not show under the progress
     * bar.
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
     * Inner, not static, so it reads and changes the fragment's fields; an AsyncTask runs only
     * once, so each page needs a new instance.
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

            // On no body, the not-found layout shows while the list, loadingcat and requestCount
            // stay as they were.
            if (null == json || json.length() == 0) {
                lyt_not_found.setVisibility(View.VISIBLE);

            } else {
                // Counts entries added by this response; if parsing fails midway, it holds the
                // number added before the error, and those entries stay in the list.
                int count = 0;
                try {

                    JSONObject mainJson = new JSONObject(json);
                    // Each entry needs cid, category_name and category_image; a missing key throws
                    // JSONException and ends the loop.
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    JSONObject objJson;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        count++;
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
                // With 13 entries the page is shown and loading continues. With 5 it is shown and
                // loading stops. With 0 the list is redisplayed only if empty, so the not-found
                // layout appears, and loading stops. With more than 13 none of these checks act.
                if (count <= 13) {
                    if (count != 0 || mListItem.isEmpty()) {
                        displayData();
                        loadingcat = true;
                    }

                    if (count < 13) {
                        loadingcat = false;
                    }
                }
            }
        }
    }
}
