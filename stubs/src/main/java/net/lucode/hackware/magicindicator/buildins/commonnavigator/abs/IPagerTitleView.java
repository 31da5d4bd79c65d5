// Stand-in for MagicIndicator's IPagerTitleView: a tab title that follows selection and swipes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The pager is moving from this title's page; leavePercent goes from 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent);

    /** The pager is moving to this title's page; enterPercent goes from 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent);
}
