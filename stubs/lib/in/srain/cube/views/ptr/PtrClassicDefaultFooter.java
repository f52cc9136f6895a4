// Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr.PtrClassicDefaultFooter):
// a text line below the content: 上拉加载 / 正在加载 / 加载完成.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicDefaultFooter extends PtrClassicText {
    public PtrClassicDefaultFooter(Context context) {
        this(context, null);
    }

    public PtrClassicDefaultFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicDefaultFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, true, "上拉加载", "正在加载", "加载完成");
    }
}
