/*
 * Stand-in for the ad library's navigation helper (an ad service, not rebuilt here). No ad is
 * shown between screens: it only moves to the next one.
 */
package com.rxdroider.adpps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ADpps {
    /** Opens {@code to}, with the extras when given, and finishes {@code from}. */
    public static void onBackActivity(Activity from, Class to, Bundle extras) {
        Intent intent = new Intent(from, to);
        if (extras != null)
            intent.putExtras(extras);
        from.startActivity(intent);
        from.finish();
    }
}
