/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): no ad ever fills.
 */
package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

public interface OnAdLoaded {
    void adLoaded(String banner, AppnextAdCreativeType creativeType);
}
