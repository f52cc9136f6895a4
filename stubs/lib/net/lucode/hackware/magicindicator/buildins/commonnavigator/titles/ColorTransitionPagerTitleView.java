// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles
// .ColorTransitionPagerTitleView): in this stand-in the colour switches between normal and selected on selection, as in
// SimplePagerTitleView (no blending while the pager is dragged). Open for subclasses (OrderListTitleView).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
