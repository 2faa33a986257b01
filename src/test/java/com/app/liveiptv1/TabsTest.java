package com.app.liveiptv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each tab in MainActivity against the stub server: its first page, its next page on scroll and,
 * where it has one, its search; then the paths where a list comes back empty, a request fails, or
 * the device is offline.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private static final int HOME = 0, LIVE_TV = 1, MOVIES = 2, SERIES = 3, RADIO = 4, MUSIC = 5, MP3 = 6;

    private final Screen screen = new Screen();

    /** Opens a paged category tab and checks its first page of 13, then the 14th row on scroll. */
    private View browse(int tab, String first, String fourteenth) {
        View view = screen.tab(tab);
        List<String> names = Screen.names(view);
        assertEquals(13, names.size());
        assertEquals(first, names.get(0));
        RecyclerView.Adapter firstPage = Screen.grid(view).getAdapter();
        Screen.scrollToEnd(view);
        assertNotSame("the next page is displayed", firstPage, Screen.grid(view).getAdapter());
        names = Screen.names(view);
        assertEquals(14, names.size());
        assertEquals(fourteenth, names.get(13));
        return view;
    }

    @Test
    public void homePagesOnScrollUntilAShortPage() {
        View home = screen.tab(HOME);
        assertEquals(12, Screen.names(home).size());

        Screen.scrollToEnd(home);
        List<String> names = Screen.names(home);
        assertEquals(23, names.size());
        assertEquals("News Channel One", names.get(13));
        assertEquals(Arrays.asList("Drama Ep. 1", "Drama Ep. 2"), names.subList(16, 18));
        assertEquals("Talk Radio Ep. 5", names.get(22));

        RecyclerView.Adapter adapter = Screen.grid(home).getAdapter();
        Screen.scrollToEnd(home);
        assertSame(adapter, Screen.grid(home).getAdapter());
        assertFalse(Screen.visible(home, R.id.lyt_not_found));
    }

    @Test
    public void liveTvBrowsesCategoriesAndSearchesChannels() {
        View tab = browse(LIVE_TV, "News", "Shopping");
        RecyclerView.Adapter categories = Screen.grid(tab).getAdapter();
        Screen.scrollToEnd(tab);
        assertSame("paging has ended: the grid stays", categories, Screen.grid(tab).getAdapter());

        tab.findViewById(R.id.fab).performClick();
        assertTrue(Screen.visible(tab, R.id.textserach));
        Screen.type(tab, "NEWS");
        List<String> names = Screen.names(tab);
        assertEquals(13, names.size());
        assertEquals("News 24", names.get(0));
        Screen.scrollToEnd(tab);
        names = Screen.names(tab);
        assertEquals(Arrays.asList("News 24", "News Channel One"), Arrays.asList(names.get(0), names.get(13)));

        Screen.type(tab, "");
        assertEquals(13, Screen.names(tab).size());
        assertEquals("News", Screen.names(tab).get(0));
        tab.findViewById(R.id.fab).performClick();
        assertFalse(Screen.visible(tab, R.id.textserach));
    }

    @Test
    public void moviesBrowsesCategoriesAndSearchesChannels() {
        View tab = browse(MOVIES, "Action", "War");
        Screen.type(tab, "drama");
        assertEquals(Arrays.asList("Drama Ep. 1", "Drama Ep. 2"), Screen.names(tab));
    }

    @Test
    public void radioBrowsesCategoriesAndSearchesChannels() {
        View tab = browse(RADIO, "Pop", "Reggae");
        Screen.type(tab, "fm");
        assertEquals(Arrays.asList("Rock FM", "Jazz FM"), Screen.names(tab));
    }

    @Test
    public void seriesBrowsesAndSearchesCategories() {
        View tab = browse(SERIES, "Crime Series", "Mini Series");
        Screen.type(tab, "series");
        assertEquals(Arrays.asList("Crime Series", "Drama Series", "Thriller Series", "Mini Series"), Screen.names(tab));
    }

    @Test
    public void musicBrowsesAndSearchesCategories() {
        View tab = browse(MUSIC, "Pop Hits", "Metal");
        Screen.type(tab, "rock");
        assertEquals(Arrays.asList("Rock Anthems", "Rock Ballads"), Screen.names(tab));
    }

    @Test
    public void mp3ShowsAllItsCategories() {
        assertEquals(Arrays.asList("Albums", "Singles", "Podcasts", "Audiobooks"), Screen.names(screen.tab(MP3)));
    }

    @Test
    public void searchesThatFindNothingShowNotFound() {
        for (int tab : new int[] {LIVE_TV, MUSIC}) {
            View view = screen.tab(tab);
            Screen.type(view, "nothing like this");
            assertEquals(0, Screen.names(view).size());
            assertTrue(Screen.visible(view, R.id.lyt_not_found));
            assertFalse(Screen.visible(view, R.id.progressBar));
        }
    }

    @Test
    public void failedRequestsShowNotFound() {
        View movies = screen.tab(MOVIES);
        int port = Screen.stub.port();
        Screen.stub.stop();
        try {
            Screen.type(movies, "drama");
            assertTrue(Screen.visible(movies, R.id.lyt_not_found));
            View mp3 = screen.tab(MP3);
            assertTrue(Screen.visible(mp3, R.id.lyt_not_found));
            assertFalse(Screen.visible(mp3, R.id.progressBar));
        } finally {
            Screen.stub = Screen.start(port);
        }
    }

    @Test
    public void offlineSendsNoRequest() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screen offline = new Screen();
        for (int tab : new int[] {HOME, LIVE_TV, MP3}) {
            View view = offline.tab(tab);
            assertNull(Screen.grid(view).getAdapter());
            assertFalse(Screen.visible(view, R.id.progressBar));
            assertFalse(Screen.visible(view, R.id.lyt_not_found));
        }
    }
}
