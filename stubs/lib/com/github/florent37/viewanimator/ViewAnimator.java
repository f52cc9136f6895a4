// Stand-in for florent37 ViewAnimator (com.github.florent37.viewanimator.ViewAnimator): animate(views) gives an
// AnimationBuilder; start() plays its property animations together with android.animation.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * start() plays all collected animators together in one AnimatorSet with the builder's duration,
 * 300 ms by default, and calls the start listener when the set begins.
 */
public class ViewAnimator {
    private final AnimationBuilder builder;
    private AnimationListener.Start startListener;

    ViewAnimator(AnimationBuilder builder) {
        this.builder = builder;
    }

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    ViewAnimator onStart(AnimationListener.Start listener) {
        startListener = listener;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(builder.animators);
        set.setDuration(builder.duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) startListener.onStart();
            }
        });
        set.start();
        return this;
    }
}
