// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a title that can tell where its
// text is (in its parent's coordinates), so an indicator can match the text's width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
