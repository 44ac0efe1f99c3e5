// Stand-in for florent37's com.github.florent37.viewanimator.ViewAnimator (the library is served by no
// registry here): animate(view) collects property animations (each value list is played in order),
// duration, interpolator, delay and repeat for all of them, and start() plays them together.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    public interface Stop {
        void onStop();
    }

    private final View view;
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private final AnimatorSet set = new AnimatorSet();

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    private ViewAnimator property(String name, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    public ViewAnimator alpha(float... values) {
        return property("alpha", values);
    }

    public ViewAnimator translationX(float... values) {
        return property("translationX", values);
    }

    public ViewAnimator translationY(float... values) {
        return property("translationY", values);
    }

    public ViewAnimator scaleX(float... values) {
        return property("scaleX", values);
    }

    public ViewAnimator scaleY(float... values) {
        return property("scaleY", values);
    }

    public ViewAnimator scale(float... values) {
        return scaleX(values).scaleY(values);
    }

    /** Fades in while growing past full size and settling. */
    public ViewAnimator bounceIn() {
        return alpha(0f, 1f, 1f, 1f).scale(0.3f, 1.05f, 0.9f, 1f);
    }

    /** Grows a little and back. */
    public ViewAnimator pulse() {
        return scale(1f, 1.1f, 1f);
    }

    public ViewAnimator duration(long millis) {
        set.setDuration(millis);
        return this;
    }

    public ViewAnimator startDelay(long millis) {
        set.setStartDelay(millis);
        return this;
    }

    public ViewAnimator decelerate() {
        set.setInterpolator(new DecelerateInterpolator());
        return this;
    }

    public ViewAnimator accelerate() {
        set.setInterpolator(new AccelerateInterpolator());
        return this;
    }

    public ViewAnimator repeatMode(int mode) {
        for (ObjectAnimator animator : animators) animator.setRepeatMode(mode);
        return this;
    }

    /**
     * Sets the repeat count only on animations added before this call, unlike florent37's
     * ViewAnimator, which applies it to all of the builder's animations when they start.
     */
    public ViewAnimator repeatCount(int count) {
        for (ObjectAnimator animator : animators) animator.setRepeatCount(count);
        return this;
    }

    public ViewAnimator onStop(Stop stop) {
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stop.onStop();
            }
        });
        return this;
    }

    public ViewAnimator start() {
        set.playTogether(new ArrayList<Animator>(animators));
        set.start();
        return this;
    }

    public void cancel() {
        set.cancel();
    }
}
