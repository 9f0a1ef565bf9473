/*
 * Applies window insets to a ViewPager and its pages. After the pager's own handling, unless the
 * insets are consumed, it dispatches the same insets to every child independently. It then returns
 * them with each side replaced by the smallest value any child left.
 */
package com.valrovo.books;

import android.graphics.Rect;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    final ViewPager pager;
    private final Rect insets;

    WindowInsetsListener(ViewPager pager) {
        this.pager = pager;
        insets = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat originalInsets) {
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(v, originalInsets);
        // Consumed insets stop here, and the children receive nothing.
        if (applied.isConsumed()) {
            return applied;
        }
        // The Rect is reused across calls and starts from the applied insets on each call.
        Rect res = this.insets;
        res.left = applied.getSystemWindowInsetLeft();
        res.top = applied.getSystemWindowInsetTop();
        res.right = applied.getSystemWindowInsetRight();
        res.bottom = applied.getSystemWindowInsetBottom();

        WindowInsetsCompat result;
        // Every child gets the full applied insets, not what an earlier sibling left. For example,
        // a top inset of 48 with one child returning 0 gives a top of 0.
        for (int i = 0, childCount = pager.getChildCount(); i < childCount; ++i) {
            result = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), applied);
            res.left = Math.min(result.getSystemWindowInsetLeft(), res.left);
            res.top = Math.min(result.getSystemWindowInsetTop(), res.top);
            res.right = Math.min(result.getSystemWindowInsetRight(), res.right);
            res.bottom = Math.min(result.getSystemWindowInsetBottom(), res.bottom);
        }
        // The result is the per-side minimum, so any child's consumption shows in what the pager
        // reports upward.
        return applied.replaceSystemWindowInsets(res.left, res.top, res.right, res.bottom);
    }

}
