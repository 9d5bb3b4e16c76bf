// Stand-in for Youth Banner 1.4.x OnBannerListener: told the 0-based position of a tapped banner image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
