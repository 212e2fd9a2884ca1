/*
 * Stand-in for the ad library's activity base (an ad service, not rebuilt here). There is no ad
 * service: setBanner leaves the banner slot as the layout has it.
 */
package com.rxdroider.adpps;

import android.app.Activity;

public class ActivityADpps extends Activity {
    public void setBanner(int id) {
    }
}
