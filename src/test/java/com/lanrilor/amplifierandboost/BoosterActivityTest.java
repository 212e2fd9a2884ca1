/*
 * Drives BoosterActivity under Robolectric: knob turns and taps, the boost button, the looping
 * tone and the routes to the other screens. Its static helpers are shared with AppFlowTest: touch
 * builds MotionEvents at an angle around the knob's centre, turnTo and tap combine them into a
 * drag or a click, follow steps to the next screen, and waitForBoost polls until the boost has
 * ended. Each test starts from a booster already set up in "all" mode.
 */
package com.lanrilor.amplifierandboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.amplifierandboost.Utils.RoundKnobButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BoosterActivityTest {
    SharedPreferences prefs;
    AudioManager audio;
    ActivityController<BoosterActivity> controller;
    BoosterActivity booster;

    /** The host's side of the tone: Robolectric plays only media it knows. */
    static void registerTone() {
        // Keyed by the android.resource URI of R.raw.tono; MediaInfo gives a 1000 ms length and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.tono),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Checks that {@code from} finished and opened {@code cls}, and builds that screen from the recorded intent. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // A screen that moves on must also finish, or the old one would stay under the new one.
        assertTrue(from.isFinishing());
        // Removes the intent from the shadow's queue, so a later call sees only activities started
        // after this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building from the recorded intent passes along whatever extras the caller put on it.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static int imageOf(View view) {
        // Gives the resource id the drawable was loaded from, so tests can compare against
        // R.mipmap ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_por)).getText().toString();
    }

    /** A touch at the given angle, clockwise from the top, and distance from the centre (a share of the width). */
    static void touch(View knob, int action, double degrees, double reach) {
        // Example: a 300 px knob, reach 1/3 and 90 degrees give a radius of 100, so x = 150 + 100
        // = 250 and y = 150 - 0 = 150, straight to the right of the centre.
        double radius = knob.getWidth() * reach, rad = Math.toRadians(degrees);
        MotionEvent event = MotionEvent.obtain(0, 0, action, (float) (knob.getWidth() / 2.0 + radius * Math.sin(rad)),
                (float) (knob.getHeight() / 2.0 - radius * Math.cos(rad)), 0);
        // Dispatching instead of calling onTouchEvent sends the event through the view's normal
        // touch path.
        knob.dispatchTouchEvent(event);
        event.recycle();
        // Runs work posted to the main thread, so the checks after a touch see the updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the knob's centre and drags out to the given angle. */
    static void turnTo(View knob, double degrees) {
        touch(knob, MotionEvent.ACTION_DOWN, 0, 0);
        // A move a third of the width out from the centre is meant to pass the knob's touch slop,
        // so the knob counts it as a turn and not a tap.
        touch(knob, MotionEvent.ACTION_MOVE, degrees, 1 / 3.0);
        touch(knob, MotionEvent.ACTION_UP, degrees, 1 / 3.0);
    }

    static void tap(View knob) {
        // Down and up at the same point with no move leave the knob's turning flag false, so the
        // up toggles its on/off state.
        touch(knob, MotionEvent.ACTION_DOWN, 0, 1 / 3.0);
        touch(knob, MotionEvent.ACTION_UP, 0, 1 / 3.0);
    }

    /** Lets a boost thread run for up to about 9 s, or until the screen has opened another and finished. */
    static void waitForBoost(Activity activity) throws InterruptedException {
        // 180 rounds of 50 ms give the 9 s limit. peek leaves the intent queued, so a later follow
        // can still take it; both a started activity and finishing are needed to stop early.
        for (int i = 0; i < 180 && (shadowOf(activity).peekNextStartedActivity() == null || !activity.isFinishing()); i++) {
            Thread.sleep(50);
            // Each round runs the UI updates the boost thread has posted so far.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void start() {
        registerTone();
        Context app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Written before the build so the activity reads "all" when it is created.
        prefs.edit().putString("mode", "all").commit();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        controller = Robolectric.buildActivity(BoosterActivity.class).setup();
        booster = controller.get();
    }

    @Test
    public void turningTheKnobSetsVolumeLabelAndLights() {
        turnTo(booster.rb, 90);
        // 90 degrees gives (90 + 150) * 100 / 300 = 80; the label shows one more, 81 %, and 81 *
        // 13 / 100 = 10 by integer division.
        assertEquals(80, RoundKnobButton.percentageChanging);
        assertEquals("81 %", text(booster));
        assertEquals(81 * 13 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.mipmap.bt_central_esfera_32, imageOf(booster.efecto_luces));
    }

    @Test
    public void knobEndsAndWarningAtHalf() {
        assertEquals(View.GONE, booster.capa_warning.getVisibility());
        // -170 lies in the dead zone and is clamped to -150, giving 0 and the label "1 %"; 170 is
        // clamped to 150, which gives 100, capped at 99, shown as "100 %".
        turnTo(booster.rb, -170);
        assertEquals("1 %", text(booster));
        turnTo(booster.rb, 170);
        assertEquals("100 %", text(booster));

        turnTo(booster.rb, 0);
        assertEquals(50, RoundKnobButton.percentageChanging);
        assertEquals(View.VISIBLE, booster.capa_warning.getVisibility());
        booster.findViewById(R.id.iv_ok_warning).performClick();
        assertEquals(View.GONE, booster.capa_warning.getVisibility());
        // Three degrees gives (153) * 100 / 300 = 51; once dismissed, the warning does not come
        // back for this turn.
        turnTo(booster.rb, 3);
        assertEquals(View.GONE, booster.capa_warning.getVisibility());
    }

    @Test
    public void tappingTheKnobTurnsItOffAndOn() {
        turnTo(booster.rb, 90);
        // The rotor is child 1 because the knob adds its back image first.
        ImageView rotor = (ImageView) booster.rb.getChildAt(1);
        tap(booster.rb);
        assertEquals(R.mipmap.bt_off, imageOf(rotor));
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(View.GONE, booster.efecto_luces.getVisibility());
        assertEquals("0 %", text(booster));
        // Turning while off still moves the rotor and stores 50, but the label stays at 0 %.
        turnTo(booster.rb, 0);
        assertEquals("0 %", text(booster));

        tap(booster.rb);
        assertEquals(R.mipmap.bt_on, imageOf(rotor));
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, booster.efecto_luces.getVisibility());
        // Switching back on uses the position set while off: 50 shown as 51 %, and 51 * 13 / 100 =
        // 6 on the music stream.
        assertEquals("51 %", text(booster));
        assertEquals(51 * 13 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void boostRampsToMaximumThenOpensTheMenu() throws InterruptedException {
        booster.bt_boost.performClick();
        assertEquals(R.mipmap.bt_boost_on, imageOf(booster.bt_boost));
        assertEquals("BOOST", text(booster));
        // The boost colour replaces the label's normal colour while the boost runs.
        assertEquals(booster.getResources().getColor(R.color.colorBoost), booster.tv_porcentage.getCurrentTextColor());

        waitForBoost(booster);
        assertEquals(R.mipmap.bt_central_esfera_40, imageOf(booster.efecto_luces));
        assertEquals(R.mipmap.bt_central_esfera_0_boost, imageOf(booster.aro));
        assertEquals(View.VISIBLE, booster.capa_boost_done.getVisibility());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The shadow records the length of the last vibration asked for.
        assertEquals(1500, shadowOf((Vibrator) booster.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        follow(booster, MenuActivity.class);
    }

    @Test
    public void boostingIgnoresASecondTapBackInfoAndMenu() throws InterruptedException {
        booster.bt_boost.performClick();
        booster.bt_boost.performClick();
        assertEquals("Applying boost effect", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check proves the back key shows its own toast, not the earlier one.
        ShadowToast.reset();
        booster.onBackPressed();
        assertEquals("Applying boost effect", ShadowToast.getTextOfLatestToast());
        booster.bt_info.performClick();
        booster.bt_menu.performClick();
        // Counted after the reset: one toast each for back, info and menu.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(booster.isFinishing());
        // While boosting, none of these taps may start a screen or finish this one.
        assertNull(shadowOf(booster).getNextStartedActivity());

        waitForBoost(booster);
        follow(booster, MenuActivity.class);
    }

    @Test
    public void toneLoopsInFrontAndStopsOnPause() {
        assertTrue(booster.player.isPlaying());
        assertTrue(booster.player.isLooping());
        controller.pause();
        // Pausing releases the player and clears the field; resume has to create and start a new
        // one.
        assertNull(booster.player);
        controller.resume();
        assertTrue(booster.player.isPlaying());
    }

    @Test
    public void backStopsToneOpensMenuAndALaterBoostStays() throws InterruptedException {
        // Set true first so the check below shows that back clears it.
        prefs.edit().putBoolean("de_booster", true).commit();
        booster.onBackPressed();
        assertNull(booster.player);
        assertFalse(prefs.getBoolean("de_booster", true));
        follow(booster, MenuActivity.class);

        booster.bt_boost.performClick();
        waitForBoost(booster);
        // follow already took the menu intent, so null here means the boost run on the finished
        // screen started nothing further.
        assertNull(shadowOf(booster).getNextStartedActivity());
    }

    @Test
    public void infoAndMenuButtonsComeBackToTheBooster() {
        booster.bt_info.performClick();
        // The info button sets the flag so InfoActivity returns to the booster.
        assertTrue(prefs.getBoolean("de_booster", false));
        follow(booster, InfoActivity.class);

        // Cleared first so the menu button on a new booster is shown to set it again.
        prefs.edit().putBoolean("de_booster", false).commit();
        BoosterActivity other = Robolectric.buildActivity(BoosterActivity.class).setup().get();
        other.bt_menu.performClick();
        assertTrue(prefs.getBoolean("de_booster", false));
        follow(other, MenuActivity.class);
    }
}
