// Stand-in for florent37 ViewAnimator (com.github.florent37.viewanimator.AnimationBuilder): collects ObjectAnimators
// for the views; onStart(...) hands over to the ViewAnimator that starts them.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one ObjectAnimator per view and property; scale adds both scaleX and scaleY, and
 * onStart wraps the builder in a ViewAnimator.
 */
public class AnimationBuilder {
    private final View[] views;
    final List<Animator> animators = new ArrayList<>();
    long duration = 300;

    AnimationBuilder(View[] views) {
        this.views = views;
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : views) animators.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    public AnimationBuilder translationX(float... x) {
        return property("translationX", x);
    }

    public AnimationBuilder scale(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator onStart(AnimationListener.Start listener) {
        return new ViewAnimator(this).onStart(listener);
    }
}
