/*
 * Shows the information screen and sends the user on from it. The "de_booster" preference is read
 * once in onCreate and fixes where both exits go. When it is true, OK and back return to
 * BoosterActivity. Otherwise OK opens MenuActivity and back opens MainActivity.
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

public class InfoActivity extends ActivityADpps {
    boolean de_boos;
    ImageView bt_ok;
    SharedPreferences prefs;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_info);
        setBanner(R.id.hueco_banner);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read only here, so a later change to the preference does not affect this instance.
        de_boos = prefs.getBoolean("de_booster", false);

        bt_ok = findViewById(R.id.iv_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (de_boos == true) {
                    startActivity(new Intent(InfoActivity.this, BoosterActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
                else {
                    // Writes false so the flag stays cleared for later screens that read it.
                    prefs.edit().putBoolean("de_booster", false).commit();
                    startActivity(new Intent(InfoActivity.this, MenuActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }

            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back goes through the ad library's onBackActivity helper. Its target depends on the same
        // flag as the OK button, but on the false path it goes to MainActivity, not MenuActivity.
        if(de_boos == true)
            ADpps.onBackActivity(this, BoosterActivity.class, null);
        else
            ADpps.onBackActivity(this, MainActivity.class, null);
    }

}
