/*
 * Small stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not
 * served by Maven Central. Only the members the app calls, written from its callers.
 */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Ties a strip to a pager: page scrolls and selections reach the strip, which starts on the
 * pager's current page.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}
