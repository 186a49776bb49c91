/*
 * Starts the game in a fresh GameHost and checks the title's buttons in order: More apps, the
 * About dialog's slide in and out, and Start leading to level selection.
 */
package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallevio.gamelib.NvWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Title: the title's More apps, About / OK and Start. */
@RunWith(RobolectricTestRunner.class)
public class TitleJobTest {
	@Test
	public void moreAppsAboutAndStart() {
		GameHost h = new GameHost();
		assertTrue(h.until(TitleGameScreen.class, 15000));
		h.tap("moreapps");
		// More apps opens no window of its own; it starts a VIEW intent with a market: URI, which
		// the shadow activity records.
		Intent market = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());

		NvWindow credits = h.window("aboutdialog");
		h.tap("about");
		h.frames(800);
		assertTrue(credits.visible());
		// Shown and settled after 800 frames, the dialog is centred in the 240 px high screen.
		assertEquals((240 - credits.height()) / 2, credits.posY(), 0);
		assertEquals("1.2.0", h.renderer.getVersionName());
		h.tap("ok");
		h.frames(800);
		assertFalse(credits.visible());
		// When hidden, the dialog rests just above the screen, its bottom edge at y = 0.
		assertEquals(-credits.height(), credits.posY(), 0);

		h.tap("start");
		assertTrue(h.until(LevelSelectionGameScreen.class, 5000));
	}
}
