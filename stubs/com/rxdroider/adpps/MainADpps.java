/*
 * Stand-in for the ad library's launcher activity base (an ad service, not rebuilt here). Without
 * an ad service it is the plain activity base.
 */
package com.rxdroider.adpps;

public class MainADpps extends ActivityADpps {
}
