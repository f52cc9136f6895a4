// Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr.PtrClassicDefaultHeader):
// a text line above the content: 下拉刷新 / 正在刷新 / 刷新完成.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicDefaultHeader extends PtrClassicText {
    public PtrClassicDefaultHeader(Context context) {
        this(context, null);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, false, "下拉刷新", "正在刷新", "刷新完成");
    }
}
