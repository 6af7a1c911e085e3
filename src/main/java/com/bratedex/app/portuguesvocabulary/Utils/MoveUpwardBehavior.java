/*
 * A CoordinatorLayout behavior that moves its view up by a Snackbar's height while the Snackbar is
 * shown, and slides it back when the Snackbar goes away. The layout calls these hooks for each
 * Snackbar dependency.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {
    public MoveUpwardBehavior() {
    }

    public MoveUpwardBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only Snackbar layouts count as dependencies, so other siblings never move the view.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // For a 120 px Snackbar at rest, 0 - 120 gives -120; while it slides in at translation
        // 150, 150 - 120 = 30 is capped to 0, so the view is never pushed down.
        float translationY = Math.min(0, ViewCompat.getTranslationY(dependency) - dependency.getHeight());
        ViewCompat.setTranslationY(child, translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(child);
        animator.translationY(0);
        // Animating to 0 returns the view to where it sat before the Snackbar appeared.
        animator.start();
    }
}
