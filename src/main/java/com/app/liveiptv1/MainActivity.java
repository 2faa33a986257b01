/*
 * Builds the main screen: seven tab fragments paged by a ViewPager, whose adapter also gives each
 * page's title, so the TabLayout linked to the pager shows one tab per page, in the same order.
 */
package com.app.liveiptv1;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the seven tabs: a TabLayout over a ViewPager of the tab fragments.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getItem hands back these instances, but FragmentPagerAdapter asks for one only when its
        // fragment manager holds no fragment tagged for that position, so a fragment that already
        // exists is reused instead.
        final Fragment[] tabs = {new tabstarter(), new tablivetv(), new tabmovie(), new tabserial(),
                new tabradio(), new tabmusic(), new tab_Mp3()};
        // Indexed by the same position as tabs, so both arrays must keep the same length and
        // order.
        final int[] titles = {R.string.tab_home, R.string.tab_livetv, R.string.tab_movies, R.string.tab_series,
                R.string.tab_radio, R.string.tab_music, R.string.tab_mp3};

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
