package in.srain.cube.views.ptr.Ptr;

import android.content.Context;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * Adds nothing to PtrClassicDefaultHeader; PtrView builds it with its context.
 */
public class PtrHeaderView extends PtrClassicDefaultHeader {

    public PtrHeaderView(Context context) {
        super(context);
    }
}
