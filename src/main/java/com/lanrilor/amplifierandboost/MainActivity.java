/*
 * Shows the start screen of the app, with a banner in hueco_banner. Its start button clears the
 * "de_booster" preference, so InfoActivity will continue to MenuActivity rather than
 * BoosterActivity. It then opens InfoActivity with no transition animation and finishes itself, so
 * back does not return here.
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

import com.rxdroider.adpps.MainADpps;

public class MainActivity extends MainADpps {
    SharedPreferences prefs;
    private ImageView bt_start;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        setBanner(R.id.hueco_banner);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        bt_start = findViewById(R.id.iv_start);
        bt_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Must be written before InfoActivity starts, because InfoActivity reads this key
                // in its onCreate.
                prefs.edit().putBoolean("de_booster",false).commit();
                startActivity(new Intent(MainActivity.this, InfoActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Defers entirely to the back handling of the MainADpps base class.
        super.onBackPressed();
    }
}
