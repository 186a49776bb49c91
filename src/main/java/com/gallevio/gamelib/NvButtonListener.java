/*
 * Callback for a button's first press in each press-and-release gesture.
 */
package com.gallevio.gamelib;

public interface NvButtonListener {
	public abstract void buttonPressedOnce(NvButton button);
}
