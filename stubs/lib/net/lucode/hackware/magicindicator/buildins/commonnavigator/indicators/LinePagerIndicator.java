// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator):
// a rounded line at the bottom under the current title, as wide as the title (MODE_MATCH_EDGE) or its text
// (MODE_WRAP_CONTENT), sliding between titles as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float roundRadius;
    private List<Integer> colors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<View> titleViews = new ArrayList<>();
    private int position;
    private float offset;
    private int scrollState;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Snaps the line to the selected page only while the pager is idle, whereas the library's
        // LinePagerIndicator ignores page selection and moves only in onPageScrolled.
        if (scrollState == 0) onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    private float left(View v) {
        if (mode == MODE_WRAP_CONTENT && v instanceof TextView) {
            TextView t = (TextView) v;
            return (v.getLeft() + v.getRight() - t.getPaint().measureText(t.getText().toString())) / 2f;
        }
        return v.getLeft();
    }

    private float right(View v) {
        return v.getLeft() + v.getRight() - left(v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleViews.isEmpty() || position < 0 || position >= titleViews.size()) return;
        View current = titleViews.get(position);
        View next = titleViews.get(Math.min(position + 1, titleViews.size() - 1));
        float l = left(current) + (left(next) - left(current)) * offset;
        float r = right(current) + (right(next) - right(current)) * offset;
        line.set(l, getHeight() - lineHeight, r, getHeight());
        // The colour comes from the current position alone, whereas the library blends the current
        // and next colours by the scroll offset.
        paint.setColor(colors.isEmpty() ? 0xFF000000 : colors.get(position % colors.size()));
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
