// Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr.PtrFrameLayout): holds one
// content view with a header above it and a footer below it. Dragging down while the PtrHandler allows
// a refresh (content at its top) pulls the header into view; let go once the header is fully shown
// and the refresh begins. Dragging up while it allows a load-more (content at its bottom) does the
// same with the footer. The content follows the finger at half the finger's distance.
// refreshComplete() ends either one and puts the content back.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {
    private static final int IDLE = 0, REFRESHING = 1, LOADING_MORE = 2;

    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private final int touchSlop;
    private View header, footer;
    private PtrHandler handler;
    private int state = IDLE;
    /** How far the content is moved: above 0 pulled down, below 0 pulled up. */
    private int offset;
    private float downY;
    private boolean dragging, pullingDown;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        addView(view);
    }

    public void setFooterView(View view) {
        if (footer != null) removeView(footer);
        footer = view;
        addView(view);
    }

    public void addPtrUIHandler(PtrUIHandler uiHandler) {
        if (uiHandler != null && !uiHandlers.contains(uiHandler)) uiHandlers.add(uiHandler);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        handler = ptrHandler;
    }

    /** Ends a running refresh or load-more: the header or footer hides again. */
    public void refreshComplete() {
        // Completes at once, whereas the library keeps a refresh running for a minimum loading
        // time (500 ms by default) before hiding the header.
        if (state == IDLE) return;
        boolean loadMore = state == LOADING_MORE;
        state = IDLE;
        for (PtrUIHandler h : uiHandlers) h.onUIRefreshComplete(this, loadMore);
        moveTo(0);
        for (PtrUIHandler h : uiHandlers) h.onUIReset(this);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && state == IDLE && handler != null && isEnabled()) {
                    if (dy > touchSlop && handler.checkCanDoRefresh(this, content(), header)) startDrag(ev, true);
                    else if (dy < -touchSlop && handler.checkCanDoLoadMore(this, content(), footer)) startDrag(ev, false);
                }
                if (dragging) {
                    moveTo(pullingDown ? Math.max(0, (int) (dy / 2)) : Math.min(0, (int) (dy / 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(MotionEvent ev, boolean down) {
        dragging = true;
        pullingDown = down;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        for (PtrUIHandler h : uiHandlers) h.onUIRefreshPrepare(this, !down);
    }

    private void release() {
        int headerHeight = header == null ? 0 : header.getHeight();
        int footerHeight = footer == null ? 0 : footer.getHeight();
        // A refresh starts once the pull reaches the header's full height, whereas the library's
        // default threshold is 1.2 times the header height.
        if (pullingDown && offset > 0 && offset >= headerHeight) {
            state = REFRESHING;
            moveTo(headerHeight);
            for (PtrUIHandler h : uiHandlers) h.onUIRefreshBegin(this, false);
            handler.onRefreshBegin(this);
        } else if (!pullingDown && offset < 0 && -offset >= footerHeight) {
            state = LOADING_MORE;
            moveTo(-footerHeight);
            for (PtrUIHandler h : uiHandlers) h.onUIRefreshBegin(this, true);
            handler.onLoadMoreBegin(this);
        } else {
            moveTo(0);
            for (PtrUIHandler h : uiHandlers) h.onUIReset(this);
        }
    }

    /**
     * Every move applies here at once, including the return to 0 after release or refreshComplete,
     * whereas the library scrolls the header back smoothly.
     */
    private void moveTo(int newOffset) {
        int delta = newOffset - offset;
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetTopAndBottom(delta);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int w = 0, h = 0;
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            w = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            h = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop() + offset;
        int bottom = getMeasuredHeight() - getPaddingBottom() + offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int x = left + lp.leftMargin, y;
            if (child == header) y = top - lp.bottomMargin - child.getMeasuredHeight();
            else if (child == footer) y = bottom + lp.topMargin;
            else y = top + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
