/*
 * Callback for the end of a dialog move animation; it receives the param given to moveTo.
 */
package com.gallevio.gamelib;

public interface NvDialogAnimListener {
	public void onAnimFinished(NvWindow sender, String param);
}
