/*
 * Keeps a syncing flag and a count of open loading calls, and each change to them posts a
 * RefreshPanelRunnable to a main-looper handler. The refresh checks whether the panel should show
 * against its PanelState and starts a slide in or out, which the animator listeners carry out. A
 * second refresh after each slide hides the view once the state is HIDDEN.
 */
package com.valrovo.sync;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.valrovo.account.UserSession;

// SyncManager's status panel: slides SyncManager.statusLayout in while a sync runs and out when it ends,
// and starts a full sync a while after start-up when the user is logged in.
final class SyncStatusPanel {
    final SyncManager holder;
    PanelState state = PanelState.HIDDEN;
    float width;
    private boolean syncing;
    private int loading;
    private ValueAnimator animator;
    private final Handler handler = new Handler(Looper.getMainLooper());

    SyncStatusPanel(SyncManager holder) {
        this.holder = holder;
        // DeferredSyncRunnable runs on the main thread five seconds after construction.
        handler.postDelayed(new DeferredSyncRunnable(this), 5000);
    }

    // the sync is over (done, failed or stopped): back to the plain toolbar
    static void stopProgress(SyncStatusPanel panel) {
        panel.syncing = false;
        // Outstanding loading calls are dropped as well, so after a stop nothing is left holding
        // the panel up.
        panel.loading = 0;
        panel.handler.post(new RefreshPanelRunnable(panel));
    }

    static void startProgress(SyncStatusPanel panel) {
        panel.syncing = true;
        panel.handler.post(new RefreshPanelRunnable(panel));
    }

    static void showLoading(SyncStatusPanel panel) {
        panel.loading++;
        panel.handler.post(new RefreshPanelRunnable(panel));
    }

    static void hideLoading(SyncStatusPanel panel) {
        // The count never drops below zero, so an extra hide does nothing; two shows and one hide
        // leave 1, which keeps the panel up.
        if (panel.loading > 0) {
            panel.loading--;
        }
        panel.handler.post(new RefreshPanelRunnable(panel));
    }

    static void refreshPanel(SyncStatusPanel panel) {
        View view = panel.holder.statusLayout;
        if (view == null) {
            return;
        }
        boolean show = panel.syncing || panel.loading > 0;
        if (show && (panel.state == PanelState.HIDDEN || panel.state == PanelState.HIDING)) {
            view.setVisibility(View.VISIBLE);
            // Before layout getWidth returns 0, so the screen width stands in for the slide
            // distance.
            panel.width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
            panel.slide(new SlideInAnimatorListener(panel));
        } else if (!show && (panel.state == PanelState.SHOWN || panel.state == PanelState.SHOWING)) {
            panel.slide(new SlideOutAnimatorListener(panel));
        } else if (!show && panel.state == PanelState.HIDDEN) {
            view.setVisibility(View.GONE);
        }
    }

    static void startSyncIfLoggedIn(SyncStatusPanel panel) {
        if (new UserSession(panel.holder.context).isLoggedIn()) {
            panel.holder.startFullSync();
        }
    }

    private void slide(ValueAnimator.AnimatorUpdateListener listener) {
        // Cancelling the running slide keeps a slide in and a slide out from animating at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(listener);
        animator.start();
        // hides the panel once it has slid out
        handler.postDelayed(new RefreshPanelRunnable(this), 350);
    }
}
