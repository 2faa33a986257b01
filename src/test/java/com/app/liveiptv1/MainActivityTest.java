/*
 * Checks the first screen a user sees against the stub server: the seven tab titles in order, and
 * the twelve names on Home's first page.
 */
package com.app.liveiptv1;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheSevenTabsAndTheFirstHomeChannels() {
        Screen screen = new Screen();

        assertEquals(Arrays.asList("Home", "Live TV", "Movies", "Series", "Radio", "Music", "MP3"), screen.tabTitles());
        assertEquals(Arrays.asList("News 24", "World News", "City News", "Business News", "News Live", "Morning News",
                "Evening News", "Weather News", "Sports News", "News Today", "Breaking News", "Science News"),
                Screen.names(screen.tab(0)));
    }
}
