/* Stand-in for one of the ad library's key interfaces (an ad service, not rebuilt here). */
package com.rxdroider.adpps.b.a;

public interface d {
    String appID();
    String developerID();
}
