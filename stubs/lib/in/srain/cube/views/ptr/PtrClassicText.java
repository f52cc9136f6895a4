// Part of the stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr): the text line
// shared by PtrClassicDefaultHeader and PtrClassicDefaultFooter.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A plain centred TextView, whereas the library's classic header inflates a layout with an arrow,
 * a progress bar and a last-update time.
 */
abstract class PtrClassicText extends TextView implements PtrUIHandler {
    private final boolean forLoadMore;
    private final String pull, running, done;

    PtrClassicText(Context context, AttributeSet attrs, int defStyle, boolean forLoadMore, String pull, String running, String done) {
        super(context, attrs, defStyle);
        this.forLoadMore = forLoadMore;
        this.pull = pull;
        this.running = running;
        this.done = done;
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setText(pull);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText(pull);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame, boolean loadMore) {
        if (loadMore == forLoadMore) setText(pull);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame, boolean loadMore) {
        if (loadMore == forLoadMore) setText(running);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean loadMore) {
        if (loadMore == forLoadMore) setText(done);
    }
}
