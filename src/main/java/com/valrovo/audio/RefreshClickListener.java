/*
 * Refresh button handler: reload clears and refills the list, and does nothing when no adapter was
 * built.
 */
package com.valrovo.audio;

import android.view.View;

final
class RefreshClickListener
		implements View.OnClickListener
{
	final
	AudioListFragment fragment;

	RefreshClickListener (final AudioListFragment owner)
	{
		fragment = owner;
	}

	@Override
	public
	void onClick (final View view)
	{
		fragment.reload();
	}
}
