package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.sync2.ZennonixDao;

/**
 * The end listener of a state list animator (kind 5, its owner a ZennonixDao built with no
 * arguments): once the running animator ends, the owner forgets it.
 */
public final class StateAnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public StateAnimatorEndListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ZennonixDao animator = (ZennonixDao) owner;
        if (animator.deleteAdapter == animation) {
            animator.deleteAdapter = null;
        }
    }
}
