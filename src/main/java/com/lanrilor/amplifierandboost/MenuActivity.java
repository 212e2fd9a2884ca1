/*
 * Lets the user pick which audio streams the booster screen works on, using the default shared
 * preferences as the only hand-off between screens. A mode tap stores the chosen mode and then
 * opens BoosterActivity, which reads it there, so the write must come before the start. The info
 * button and the back key both leave this screen by finishing it, so it never stays in the back
 * stack behind the screen it opens.
 */
package com.lanrilor.amplifierandboost;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

/**
 * Mode menu. Each mode button saves the streams that BoosterActivity drives and opens it. Where back
 * leads depends on the "de_booster" flag read at creation.
 */
public class MenuActivity extends ActivityADpps {
    /**
     * Snapshot of the flag taken once in onCreate; back uses this value even if the preference
     * changes while the menu is open.
     */
    boolean de_boos;
    ImageView bt_system, bt_music, bt_alarm, bt_all, bt_info;
    SharedPreferences prefs;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu);
        setBanner(R.id.hueco_banner);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as false, so a menu reached without the flag ever being set goes
        // back to MainActivity.
        de_boos = prefs.getBoolean("de_booster", false);

        bt_system = findViewById(R.id.iv_system);
        bt_system.setOnClickListener(modo("system"));
        bt_music = findViewById(R.id.iv_music);
        bt_music.setOnClickListener(modo("music"));
        bt_alarm = findViewById(R.id.iv_alarm);
        bt_alarm.setOnClickListener(modo("alarm"));
        bt_all = findViewById(R.id.iv_all);
        bt_all.setOnClickListener(modo("all"));

        bt_info = findViewById(R.id.iv_info);
        bt_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A false flag makes InfoActivity's OK come back to this menu.
                prefs.edit().putBoolean("de_booster", false).commit();
                startActivity(new Intent(MenuActivity.this, InfoActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    /**
     * Builds one listener per mode; the final parameter is captured, so the four buttons share
     * this code but each writes its own string.
     */
    private View.OnClickListener modo(final String mode) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // commit() writes before startActivity runs, so the booster created next sees this
                // mode rather than the previous one.
                prefs.edit().putString("mode", mode).commit();
                startActivity(new Intent(MenuActivity.this, BoosterActivity.class));
                overridePendingTransition(0, 0);
                // Finishing here means back from the booster cannot land on this menu through the
                // stack; it must open it anew.
                finish();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // True means the menu was opened from the booster, so back returns there; otherwise it
        // goes to the start screen. ADpps.onBackActivity starts the target and finishes this
        // activity.
        if(de_boos == true)
            ADpps.onBackActivity(this, BoosterActivity.class, null);
        else
            ADpps.onBackActivity(this, MainActivity.class, null);
    }
}
