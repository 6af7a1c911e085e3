package com.bratedex.app.portuguesvocabulary.Utils;

import a.g.l.u;
import a.g.l.y;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Moves the attached view up while a Snackbar is shown so the bar does not cover it.
 */
public class MoveUpwardBehavior extends CoordinatorLayout.c<View> {
    public MoveUpwardBehavior() {
    }

    public MoveUpwardBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean a(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean b(CoordinatorLayout parent, View child, View dependency) {
        // Clamped at 0 so the view only moves up, by how far the Snackbar's top rises above its
        // resting place.
        float translationY = Math.min(0, u.w(dependency) - dependency.getHeight());
        u.b(child, translationY);
        return true;
    }

    @Override
    public void c(CoordinatorLayout parent, View child, View dependency) {
        // Slides the view back to its resting place once the Snackbar is removed.
        y animator = u.a(child);
        animator.b(0);
        animator.c();
    }
}
