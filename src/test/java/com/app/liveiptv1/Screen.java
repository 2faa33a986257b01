/*
 * Starts StubServer once, when the class first loads, and sets server.url before any MainActivity
 * is built, which is before Constant reads that property. Each Screen opens a fresh activity. tab,
 * names, shown and the scroll and type helpers then act on one tab's view as a user would, and
 * each calls idle so that queued answers arrive before the test looks.
 */
package com.app.liveiptv1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubServer;

/**
 * Drives MainActivity under Robolectric against the stub server in stubs/, as a user would. The
 * server starts once, on a free port, and Constant's server.url points at it.
 */
class Screen {

    /**
     * Shared by every Screen in the JVM; failedRequestsShowNotFound replaces it with a new server
     * on the same port.
     */
    static StubServer stub = start(0);

    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    /**
     * Port 0 takes a free port, so the property is built from the port actually bound. An
     * IOException becomes unchecked so that this can run in a field initializer.
     */
    static StubServer start(int port) {
        try {
            StubServer server = StubServer.start(port);
            System.setProperty("server.url", "http://127.0.0.1:" + server.port());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens MainActivity. Each request runs when it is sent; idle() then delivers its answer. */
    Screen() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start, resume and visible, so the pager has
        // laid out its first pages.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper, the posted request results among them; until
        // this is called, nothing posted there runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> tabTitles() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** Shows tab i, as a swipe or a tap on its title does, and gives its fragment's view. */
    View tab(int i) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(i, false);
        // With smoothScroll false the page switches at once; idle then lets the page's first
        // answer arrive.
        idle();
        return view(i);
    }

    /** Tab i's view as it is now, with no answer delivered. */
    View view(int i) {
        // FragmentPagerAdapter tags each fragment with this pager id and position. A position that
        // has no fragment makes this throw, and a page whose view is destroyed gives null.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    static RecyclerView grid(View tab) {
        return tab.findViewById(R.id.vertical_courses_list);
    }

    /** The name in each of the grid's cells, as its adapter binds them. */
    static List<String> names(View tab) {
        RecyclerView grid = grid(tab);
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        // A null adapter, as before the first answer, gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder for each row, so rows that the grid never laid out are counted too,
            // unlike in shown.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.text)).getText().toString());
        }
        return names;
    }

    /** The names in the cells that the grid shows on the screen now. */
    static List<String> shown(View tab) {
        RecyclerView grid = grid(tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return names;
    }

    static void scrollToEnd(View tab) {
        RecyclerView grid = grid(tab);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        idle();
    }

    /** Drags the grid to its end and keeps pulling there, up a little and down again, before the answer comes. */
    static void dragToEnd(View tab) {
        RecyclerView grid = grid(tab);
        // The long drag reaches the end, and the two small pulls scroll again while the first
        // request's answer is still queued; the home test expects these extra scroll events to add
        // only one page.
        grid.scrollBy(0, 100000);
        grid.scrollBy(0, -1);
        grid.scrollBy(0, 1);
        idle();
    }

    /** Types text a key at a time, faster than the answers come; "" clears the field. */
    static void type(View tab, String text) {
        TextView field = tab.findViewById(R.id.txtserach);
        // For "NEWS" this sets "N", "NE", "NEW" and "NEWS", one text change each and all before
        // idle; for "" the loop runs once, with i at 0, and sets the empty text.
        for (int i = text.isEmpty() ? 0 : 1; i <= text.length(); i++) {
            field.setText(text.substring(0, i));
        }
        idle();
    }

    static boolean visible(View tab, int id) {
        return tab.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
