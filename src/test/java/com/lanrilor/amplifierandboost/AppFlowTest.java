/*
 * Walks the app's screens through clicks and back presses under Robolectric, checking which screen
 * each step opens and how the "de_booster" preference steers the route. Every step goes through
 * follow, which checks that the current screen finished, takes the intent it started and builds
 * that screen, so the next step runs on a live activity. Setup registers the tone first, since a
 * path that reaches BoosterActivity builds it.
 */
package com.lanrilor.amplifierandboost;

import static com.lanrilor.amplifierandboost.BoosterActivityTest.follow;
import static com.lanrilor.amplifierandboost.BoosterActivityTest.imageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    SharedPreferences prefs;

    @Before
    public void start() {
        // Needed by every test that builds BoosterActivity, directly or by following a route into
        // it.
        BoosterActivityTest.registerTone();
        // The same default preferences the activities read, so tests can seed and inspect the flag
        // and the mode.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startOpensHelp() {
        // Set to true first so the assertion below shows that the start button clears it.
        prefs.edit().putBoolean("de_booster", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_start).performClick();
        // The default of true makes this fail if the key were missing instead of set to false.
        assertFalse(prefs.getBoolean("de_booster", true));
        follow(main, InfoActivity.class);
    }

    @Test
    public void helpLeadsByTheFlagReadAtCreation() {
        prefs.edit().putBoolean("de_booster", true).commit();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Flipped after creation: both routes below still go to BoosterActivity, which shows
        // InfoActivity reads the flag only when it is created.
        prefs.edit().putBoolean("de_booster", false).commit();
        info.findViewById(R.id.iv_ok).performClick();
        follow(info, BoosterActivity.class);
        // Each follow takes the started intent out of the queue, so this second follow sees the
        // intent from back, not the one from OK.
        info.onBackPressed();
        follow(info, BoosterActivity.class);

        // Created while the flag is false, so OK leads to the menu and back leads to the start
        // screen.
        info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.iv_ok).performClick();
        follow(info, MenuActivity.class);
        info.onBackPressed();
        follow(info, MainActivity.class);
    }

    @Test
    public void choosingAModeFromTheStartDrivesItsStreams() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_start).performClick();
        InfoActivity info = follow(main, InfoActivity.class);
        info.findViewById(R.id.iv_ok).performClick();
        MenuActivity menu = follow(info, MenuActivity.class);
        menu.findViewById(R.id.iv_music).performClick();
        assertEquals("music", prefs.getString("mode", null));
        BoosterActivity booster = follow(menu, BoosterActivity.class);
        assertEquals(R.mipmap.cab_music, imageOf(booster.findViewById(R.id.iv_cab)));

        AudioManager audio = (AudioManager) booster.getSystemService(Context.AUDIO_SERVICE);
        // Read before the turn so the last check proves the music mode leaves the alarm stream
        // alone.
        int alarm = audio.getStreamVolume(AudioManager.STREAM_ALARM);
        BoosterActivityTest.turnTo(booster.rb, 0);
        // A turn to the top gives 50, shown as 51 %; integer division makes 51 * 13 / 100 equal 6,
        // and that value must land on the ring stream.
        assertEquals(51 * 13 / 100, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(alarm, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void menuInfoAndBackRoutes() {
        prefs.edit().putBoolean("de_booster", true).commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The flag was true when this menu was created, so back returns to the booster.
        menu.onBackPressed();
        follow(menu, BoosterActivity.class);

        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.iv_info).performClick();
        // The info button clears the flag, so InfoActivity's OK comes back to the menu.
        assertFalse(prefs.getBoolean("de_booster", true));
        InfoActivity info = follow(menu, InfoActivity.class);
        info.findViewById(R.id.iv_ok).performClick();
        follow(info, MenuActivity.class);

        // Built after the flag was cleared, so back from this menu goes to MainActivity.
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onBackPressed();
        follow(menu, MainActivity.class);
    }
}
