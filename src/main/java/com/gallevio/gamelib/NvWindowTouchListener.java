/*
 * Callback interface that a window's touch listener implements to hear presses and releases, given
 * the window and its name.
 */
package com.gallevio.gamelib;

public interface NvWindowTouchListener
{
	public abstract void onNvWindowTouchPressed(NvWindow window, String name);
	
	public abstract void onNvWindowTouchReleased(NvWindow window, String name);
}
