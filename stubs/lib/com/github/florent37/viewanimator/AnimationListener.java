// Stand-in for florent37 ViewAnimator (com.github.florent37.viewanimator.AnimationListener): the start callback.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }
}
