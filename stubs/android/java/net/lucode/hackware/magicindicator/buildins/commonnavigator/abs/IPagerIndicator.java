/*
 * Small stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not
 * served by Maven Central. Only the members the app calls, written from its callers.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

/**
 * Marks the selected tab; laid over the row of title views it is given.
 */
public interface IPagerIndicator {

    void attachTitles(ViewGroup titles);

    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);
}
