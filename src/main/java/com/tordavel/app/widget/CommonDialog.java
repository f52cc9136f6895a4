/*
 * Wraps AlertDialog.Builder. The dialog field is filled only by show(), and the button listeners
 * read it to pass the clicked Button view to the caller.
 */
package com.tordavel.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Two-button message dialog: builder(), then the title, message and buttons, then show(). Either
 * button closes the dialog after its listener (which may be null) runs.
 */
public class CommonDialog {
    private final Context context;
    private AlertDialog.Builder builder;
    /**
     * This stays null until show(), but the click handlers that use it can only fire after show()
     * has run.
     */
    private AlertDialog dialog;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public CommonDialog builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public CommonDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CommonDialog setContentMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public CommonDialog setPositiveBtn(String text, final OnPositiveListener listener) {
        builder.setPositiveButton(text, (d, which) -> {
            if (listener != null) {
                // Here "which" is the AlertDialog button constant, so getButton returns the
                // positive button view that the listener receives.
                listener.onPositive(dialog.getButton(which));
            }
        });
        return this;
    }

    public CommonDialog setNegativeBtn(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, (d, which) -> {
            if (listener != null) {
                // The negative button is reported the same way, handing a View.OnClickListener the
                // clicked button.
                listener.onClick(dialog.getButton(which));
            }
        });
        return this;
    }

    public void show() {
        dialog = builder.show();
    }

    public interface OnPositiveListener {
        void onPositive(View view);
    }
}
