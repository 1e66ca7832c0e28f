package com.youku.player2.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades a player panel in when it is shown and out when it is hidden; the listener, if any, hears
 * the animation's end.
 */
public class EffectAnimator {
    private static final long DURATION_MS = 200;

    public static void doInAnimation(View view, Animator.AnimatorListener listener) {
        animate(view, 0f, 1f, listener);
    }

    public static void doOutAnimation(View view, Animator.AnimatorListener listener) {
        animate(view, 1f, 0f, listener);
    }

    private static void animate(View view, float from, float to, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to).setDuration(DURATION_MS);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
