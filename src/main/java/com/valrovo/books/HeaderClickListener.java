/*
 * Handles a click on the drawer header by starting the fragment-container activity, choosing what
 * it hosts from the login state of a fresh UserSession.
 */
package com.valrovo.books;

import android.content.Intent;
import android.view.View;

import com.valrovo.account.UserSession;
import com.valrovo.user_v2.NoActionbarFragmentContainerActivity;
import com.valrovo.user_v2.UserInfoFragment;

/**
 * The drawer header: signs in, or opens the account (with its sign-out) when signed in.
 */
final class HeaderClickListener implements View.OnClickListener {
    final BookListDragableFragment fragment;

    HeaderClickListener(BookListDragableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), NoActionbarFragmentContainerActivity.class);
        // Only a signed-in session adds the fragment extra for the user info screen; signed-out
        // users get no extra, and the container picks its own screen.
        if (new UserSession(fragment.getActivity()).isLoggedIn()) {
            intent.putExtra("fragment", UserInfoFragment.class.getName());
        }
        fragment.startActivity(intent);
    }
}
