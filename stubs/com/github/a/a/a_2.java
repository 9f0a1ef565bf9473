/*
 * Stand-in for com.github.a.a.a_2, a dialog class of an unknown third-party library (its name stays as the
 * app spells it: nothing says which library it is). The app only declares fields of this type, never assigns
 * them, and calls dismiss() on them; there is no window to take down.
 */
package com.github.a.a;

public class a_2 {

	public void dismiss() {
	}
}
