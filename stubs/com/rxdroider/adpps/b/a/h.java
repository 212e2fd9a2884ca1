/* Stand-in for one of the ad library's key interfaces (an ad service, not rebuilt here). */
package com.rxdroider.adpps.b.a;

public interface h {
    String fb_placement_id_interstitial();
    String fb_placement_id_banner();
    String fb_test_device();
}
