/*
 * Callback interface that receives an ad's ID when its dialog closes.
 */
package com.gallevio.soldier1945;

interface AdDialogListener
{
	public void onAdDialogClosed(String adID);
}
