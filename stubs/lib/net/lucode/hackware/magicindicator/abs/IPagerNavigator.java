// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): what a MagicIndicator hosts and
// forwards the pager's events to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Rebuilds the navigator from its adapter. */
    void notifyDataSetChanged();
}
