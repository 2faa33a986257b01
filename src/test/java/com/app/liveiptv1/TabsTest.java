/*
 * JUnit builds a new instance for every test, so each test gets a new MainActivity on Home through
 * the screen field, while all of them share the one stub server. The counts follow the server's
 * page sizes: 12 channels on a Home page and 13 categories on a section page. A count past 12 or
 * 13 therefore means that a second page has been appended.
 */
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
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each tab in MainActivity against the stub server: its first page, its next page on scroll and,
 * where it has one, its search; then the paths where a list comes back empty, a request fails, a
 * tab's view goes before its answer comes, or the device is offline.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Pager positions, in the order MainActivity builds its tabs.
     */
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
        // The test expects the grown list to come through a new adapter, so a new instance marks a
        // page that has arrived.
        assertNotSame("the next page is displayed", firstPage, Screen.grid(view).getAdapter());
        names = Screen.names(view);
        assertEquals(14, names.size());
        // A 14th name, with the first still at index 0, shows that page two was appended to page
        // one rather than put in its place.
        assertEquals(fourteenth, names.get(13));
        return view;
    }

    @Test
    public void homePagesOnScrollUntilAShortPage() {
        View home = screen.tab(HOME);
        assertEquals(12, Screen.names(home).size());

        // One drag that gives several scroll events must add exactly one page, taking 12 names to
        // 24, with page two at indexes 12 to 23.
        Screen.dragToEnd(home);
        List<String> names = Screen.names(home);
        assertEquals("one page for one drag", 24, names.size());
        assertEquals("News Channel One", names.get(13));
        assertEquals(Arrays.asList("Drama Ep. 1", "Drama Ep. 2"), names.subList(16, 18));
        assertEquals("Talk Radio Ep. 5", names.get(22));
        Screen.scrollToEnd(home);
        assertEquals("Rock Classics", Screen.names(home).get(24));

        // The test expects paging to stop after the short third page: one more scroll keeps the
        // same adapter and shows no not-found.
        RecyclerView.Adapter adapter = Screen.grid(home).getAdapter();
        Screen.scrollToEnd(home);
        assertSame(adapter, Screen.grid(home).getAdapter());
        assertFalse(Screen.visible(home, R.id.lyt_not_found));

        screen.tab(MOVIES);
        // Going to Movies and back rebuilds Home's view, which sits two pages away; its paging
        // must start over, so one scroll gives 24 again.
        home = screen.tab(HOME);
        Screen.scrollToEnd(home);
        assertEquals("a view built again pages again", 24, Screen.names(home).size());
    }

    @Test
    public void liveTvBrowsesCategoriesAndSearchesChannels() {
        View tab = browse(LIVE_TV, "News", "Shopping");
        RecyclerView.Adapter categories = Screen.grid(tab).getAdapter();
        Screen.scrollToEnd(tab);
        // Live TV has 14 categories, so page two held one row, and a further scroll asks for
        // nothing.
        assertSame("paging has ended: the grid stays", categories, Screen.grid(tab).getAdapter());

        // The fab shows the search field; typed text replaces the categories with matching
        // channels, paged 13 at a time.
        tab.findViewById(R.id.fab).performClick();
        assertTrue(Screen.visible(tab, R.id.textserach));
        Screen.type(tab, "NEWS");
        List<String> names = Screen.names(tab);
        assertEquals(13, names.size());
        assertEquals("News 24", names.get(0));
        Screen.scrollToEnd(tab);
        names = Screen.names(tab);
        assertEquals(Arrays.asList("News 24", "News Channel One"), Arrays.asList(names.get(0), names.get(13)));
        // The new Screen is built in the middle of this search and must start on categories, so
        // the search does not carry over to another activity.
        assertEquals("a new screen starts on the categories", "News", Screen.names(new Screen().tab(LIVE_TV)).get(0));
        // Case is ignored: the lower-case "news channel" matches only News Channel One.
        Screen.type(tab, "news channel");
        assertEquals(Arrays.asList("News Channel One"), Screen.names(tab));

        // Clearing the field goes back to page one of the categories.
        Screen.type(tab, "");
        assertEquals(13, Screen.names(tab).size());
        assertEquals("News", Screen.names(tab).get(0));
        tab.findViewById(R.id.fab).performClick();
        assertFalse(Screen.visible(tab, R.id.textserach));
    }

    @Test
    public void moviesBrowsesCategoriesAndSearchesChannels() {
        View tab = browse(MOVIES, "Action", "War");
        Screen.type(tab, "drama episode 2");
        assertEquals(Arrays.asList("Drama Ep. 2"), Screen.names(tab));
        assertEquals("a new screen starts on the categories", "Action", Screen.names(new Screen().tab(MOVIES)).get(0));
    }

    @Test
    public void radioBrowsesCategoriesAndSearchesChannels() {
        View tab = browse(RADIO, "Pop", "Reggae");
        Screen.type(tab, "rock fm");
        assertEquals(Arrays.asList("Rock FM"), Screen.names(tab));
        assertEquals("a new screen starts on the categories", "Pop", Screen.names(new Screen().tab(RADIO)).get(0));
    }

    @Test
    public void seriesBrowsesAndSearchesCategories() {
        // On Series and Music the search matches category names, not channels.
        View tab = browse(SERIES, "Crime Series", "Mini Series");
        Screen.type(tab, "drama series");
        assertEquals(Arrays.asList("Drama Series"), Screen.names(tab));
    }

    @Test
    public void musicBrowsesAndSearchesCategories() {
        View tab = browse(MUSIC, "Pop Hits", "Metal");
        Screen.type(tab, "rock anthems");
        assertEquals(Arrays.asList("Rock Anthems"), Screen.names(tab));
    }

    @Test
    public void mp3ShowsAllItsCategories() {
        // MP3 is not paged: all four categories come in one list.
        assertEquals(Arrays.asList("Albums", "Singles", "Podcasts", "Audiobooks"), Screen.names(screen.tab(MP3)));
    }

    @Test
    public void searchesThatFindNothingShowNotFound() {
        // Both a channel search and a category search must end with an empty grid, the not-found
        // layout shown and the progress bar hidden.
        for (int tab : new int[] {LIVE_TV, MUSIC}) {
            View view = screen.tab(tab);
            Screen.type(view, "nothing like this");
            assertEquals(0, Screen.names(view).size());
            assertTrue(Screen.visible(view, R.id.lyt_not_found));
            assertFalse(Screen.visible(view, R.id.progressBar));
        }
    }

    /** Answers that come after their tab's view is gone: swiped away and back, or the app closed. */
    @Test
    public void answersForAViewThatIsGoneAreDropped() {
        ViewPager pager = screen.activity.findViewById(R.id.viewpager);
        // Jumping straight to MP3 builds its page and sends its first request with no idle, so the
        // answer stays queued.
        pager.setCurrentItem(MP3, false);
        // MP3's view goes and is built again while its first answer is on its way
        pager.setCurrentItem(RADIO, false);
        pager.setCurrentItem(MP3, false);
        // Only now are answers delivered: the one for MP3's destroyed view must be dropped, and
        // the rebuilt view must show the four categories once.
        Screen.idle();
        assertEquals(Arrays.asList("Albums", "Singles", "Podcasts", "Audiobooks"), Screen.names(screen.view(MP3)));

        // the app closes while Home's first page and a Movies and a Live TV search are on their way
        pager.setCurrentItem(LIVE_TV, false);
        ((TextView) screen.view(MOVIES).findViewById(R.id.txtserach)).setText("drama");
        ((TextView) screen.view(LIVE_TV).findViewById(R.id.txtserach)).setText("news");
        // The test passes if delivering answers after destroy throws nothing.
        screen.controller.destroy();
        Screen.idle();
        // or while a Radio search is
        Screen radio = new Screen();
        ((TextView) radio.tab(RADIO).findViewById(R.id.txtserach)).setText("rock");
        radio.controller.destroy();
        Screen.idle();
    }

    @Test
    public void failedRequestsShowNotFound() {
        View movies = screen.tab(MOVIES);
        // The port is kept because Constant's URLs were built from it, and the restarted server
        // must answer at the same address.
        int port = Screen.stub.port();
        // With the server stopped the connection fails, so getJSONString gives null, which the
        // tabs must show as not found.
        Screen.stub.stop();
        try {
            Screen.type(movies, "drama");
            assertTrue(Screen.visible(movies, R.id.lyt_not_found));
            View mp3 = screen.tab(MP3);
            assertTrue(Screen.visible(mp3, R.id.lyt_not_found));
            assertFalse(Screen.visible(mp3, R.id.progressBar));
        } finally {
            // In finally, so that later tests in this JVM still have a server even when an
            // assertion fails.
            Screen.stub = Screen.start(port);
        }
    }

    @Test
    public void offlineSendsNoRequest() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        View liveTv = screen.tab(LIVE_TV);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes isNetworkAvailable false; the saved info restores it
        // afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screen.scrollToEnd(liveTv);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Back online, one drag must fetch the page missed while offline, page two, giving
        // Shopping at index 13.
        Screen.dragToEnd(liveTv);
        assertEquals("the page missed offline comes next", "Shopping", Screen.names(liveTv).get(13));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A screen built while offline: every tab must send nothing and show no adapter, no
        // progress bar and no not-found.
        Screen offline = new Screen();
        for (int tab : new int[] {HOME, LIVE_TV, MP3}) {
            View view = offline.tab(tab);
            assertNull(Screen.grid(view).getAdapter());
            assertFalse(Screen.visible(view, R.id.progressBar));
            assertFalse(Screen.visible(view, R.id.lyt_not_found));
        }
    }
}
