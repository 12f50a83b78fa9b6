/*
 * Slides a bottom navigation bar off screen when content is scrolled toward its end and back when
 * scrolled toward its start. It also keeps a snackbar above the bar. Two flags, whether the bar is
 * hidden and whether an animation is running, gate each scroll step so only one slide runs at a
 * time. The flags flip back only when an animation ends.
 */
package com.quanetia.caramel.views.behaviours;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Animate bottomBar in & out of screen while scrolling.
 * Adjust snackBar bottom margin when it changes.
 */
public class BottomViewBehaviour extends CoordinatorLayout.Behavior<BottomNavigationView> {

  private static final String TAG = "BottomViewBehaviour";

  private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();

  /**
   * Set by onAnimationEnd; an animation that never ends leaves animating true and blocks all
   * further slides.
   */
  private boolean bottomBarHidden = false;
  private boolean animating = false;

  public BottomViewBehaviour(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child, View dependency) {

    // Declaring snackbars as dependencies is what makes the layout call onDependentViewChanged
    // when one appears or moves.
    return (dependency instanceof Snackbar.SnackbarLayout);
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, BottomNavigationView child, View dependency) {

    if (dependency instanceof Snackbar.SnackbarLayout) {
      CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
      // Each time the snackbar changes, its bottom margin is set to the bar's height, so it
      // shows above the bar.
      params.bottomMargin = child.getHeight();
      dependency.setLayoutParams(params);
    }
    return super.onDependentViewChanged(parent, child, dependency);
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target,
      int dx, int dy, int[] consumed) {

    // A positive dy means the content is moving toward its end, which hides the bar; a negative dy
    // shows it; zero does nothing. The consumed array is left untouched, so the content still
    // receives the whole scroll.
    if (dy > 0) {
      if (!bottomBarHidden & !animating) {
        runAnimation(child, true);
      }
    } else if (dy < 0) {
      if (bottomBarHidden & !animating) {
        runAnimation(child, false);
      }
    }
  }

  private void runAnimation(final BottomNavigationView child, final boolean hide) {
    ViewPropertyAnimatorCompat animate = ViewCompat.animate(child);
    animate.setDuration(300);
    animate.setInterpolator(INTERPOLATOR);
    animate.setListener(new ViewPropertyAnimatorListener() {
      @Override
      public void onAnimationStart(View view) {
        //  when hidden start visible
        child.setVisibility(View.VISIBLE);
        animating = true;
      }

      @Override
      public void onAnimationEnd(View view) {
        if (hide) {
          bottomBarHidden = true;
          animating = false;
          // INVISIBLE rather than GONE keeps the bar's layout space, so the content does not
          // reflow when it hides.
          child.setVisibility(View.INVISIBLE);
        } else {
          bottomBarHidden = false;
          animating = false;
          child.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onAnimationCancel(View view) {

      }
    });
    if (hide) {
      // Moving by the bar's own height puts it just below its resting place, e.g. a 56 px bar
      // slides down 56 px over 300 ms; showing returns it to 0.
      animate.translationY(child.getHeight());
    } else {
      animate.translationY(0);
    }
    animate.start();
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target,
      int nestedScrollAxes) {
    // Only a purely vertical nested scroll is accepted; a combined value with the horizontal axis
    // set fails the equality check, so no scroll steps reach onNestedPreScroll.
    return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
  }
}
