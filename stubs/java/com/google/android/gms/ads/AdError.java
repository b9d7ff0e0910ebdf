/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): no ad ever fills.
 */
package com.google.android.gms.ads;

public class AdError {
}
