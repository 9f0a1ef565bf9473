/*
 * Positive button of the sign-out confirmation in UserInfoFragment: it logs the current session
 * out through UserSession and finishes the hosting activity.
 */
package com.valrovo.user_v2;

import android.content.DialogInterface;

import com.valrovo.account.UserSession;

final class SignOutClickListener implements DialogInterface.OnClickListener{
    final UserInfoFragment fragment;

    SignOutClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserSession userSession = new UserSession(fragment.getActivity());
        userSession.logout();
        fragment.getActivity().finish();
    }
}
