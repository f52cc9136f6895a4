/*
 * Footer that PtrView installs at the bottom of its layout. It adds no behavior and only passes
 * each standard Android view constructor through to PtrClassicDefaultFooter.
 */
package in.srain.cube.views.ptr.Ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;

public class PtrFooterView extends PtrClassicDefaultFooter {

    public PtrFooterView(Context context) {
        super(context);
    }

    public PtrFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
