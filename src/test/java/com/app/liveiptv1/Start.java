/*
 * Opens the app against the stub server and prints the tab titles and the Home names laid out on
 * screen. As a JUnit test it asserts nothing and fails only if starting throws.
 */
package com.app.liveiptv1;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host here runs it: MainActivity under Robolectric against the stub server,
 * then prints what its screen holds. Not a test; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Screen screen = new Screen();
        View home = screen.tab(0);
        System.out.println("Tabs: " + String.join(" | ", screen.tabTitles()));
        System.out.println("Home grid: " + String.join(" | ", Screen.shown(home)));
    }
}
