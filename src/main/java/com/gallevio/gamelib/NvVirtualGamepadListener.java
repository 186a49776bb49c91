/*
 * Callback interface through which a virtual gamepad reports button presses, first presses and
 * releases.
 */
package com.gallevio.gamelib;

public interface NvVirtualGamepadListener
{
	public abstract void gamepadPressed(NvButton btn);
	public abstract void gamepadPressedOnce(NvButton btn);
	public abstract void gamepadReleased(NvButton btn);
}
