package com.valrovo.books;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

final class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {
    final ViewPager pager;

    PagerAccessibilityDelegate(ViewPager pager) {
        this.pager = pager;
    }

    private boolean hasMultiplePages() {
        return this.pager.adapter != null && pager.adapter.getCount() > 1;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(ViewPager.class.getName());
        event.setScrollable(hasMultiplePages());
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            if (pager.adapter != null) {
                event.setItemCount(pager.adapter.getCount());
                event.setFromIndex(pager.currentItem);
                event.setToIndex(pager.currentItem);
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPager.class.getName());
        info.setScrollable(hasMultiplePages());
        if (pager.canScrollHorizontally(1)) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }

        if (pager.canScrollHorizontally(-1)) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        } else {
            switch (action) {
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD: {
                    if (pager.canScrollHorizontally(1)) {
                        pager.setCurrentItem(pager.currentItem + 1);
                        return true;
                    }
                    return false;
                }
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD: {
                    if (pager.canScrollHorizontally(-1)) {
                        pager.setCurrentItem(pager.currentItem - 1);
                        return true;
                    }
                    return false;
                }
                default: {
                    return false;
                }
            }

        }
    }

}
