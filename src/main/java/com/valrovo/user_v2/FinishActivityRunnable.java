/*
 * Runnable that SetInfoErrorListener hands to the session-expired dialog; running it finishes the
 * activity that holds that listener's UserInfoFragment.
 */
package com.valrovo.user_v2;

final class FinishActivityRunnable implements Runnable{
    final SetInfoErrorListener parent;

    FinishActivityRunnable(SetInfoErrorListener parent){
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.fragment.getActivity().finish();
    }
}
