/*
 * Small stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not
 * served by Maven Central. Only the members the app calls, written from its callers.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title; the navigator tells it when its page becomes (or stops being) the selected one.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
