/*
 * Drives Continue from the level selection with a save at level 3 and follows the ad path. The ad
 * layout shows and the renderer flags it, and taps on the game are dropped meanwhile. Both no-ads
 * buttons start a purchase flow for SKU_ADREMOVED, and Skip only leaves once the countdown has
 * run; then the saved level loads. A second case records the no-ads purchase first, so Continue
 * goes to the level with no ad.
 */
package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.gallevio.iab.Billing;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ads: the ad before Continue, its countdown, Skip and the "play without ads" buttons. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
	static final String SAVE = "css1945freev120.nyr";

	@Test
	public void continueShowsTheAdThenTheSavedLevel() throws Exception {
		// Fields in save order: saved 1, level 3, score 700, and no-ads 0, so Continue is enabled
		// and the ad is due.
		GameHost.file(SAVE, "1|3|700|2|1|1|0|10|0|0|0|0|0|0|50|10|2");
		GameHost h = LevelSelectionJobTest.levelSelection();
		Billing.Flows flows = new Billing.Flows();
		// Billing.Flows records the SKU of every purchase flow started, which the list assertion
		// below reads.
		h.activity.mHelper = flows;
		View ad = h.activity.findViewById(R.id.adLayout);
		Button skip = (Button) h.activity.findViewById(R.id.btnSkip);
		h.tap("continue");
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(h.renderer.m_bShowingAd);

		h.tap("back"); // dropped while the ad shows
		h.frames(1200);
		assertTrue(h.screen() instanceof LevelSelectionGameScreen);
		h.activity.findViewById(R.id.btnWithoutAds).performClick();
		h.activity.findViewById(R.id.btnWithoutAdsAlt).performClick();
		assertEquals(Arrays.asList(MainActivity.SKU_ADREMOVED, MainActivity.SKU_ADREMOVED), flows.m_skus);
		skip.performClick(); // before the countdown ends: the interstitial only
		assertEquals(View.VISIBLE, ad.getVisibility());

		// Running 32 s on the main looper lets the countdown finish; only then does the button
		// read Skip and close the ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
		assertEquals("Skip", skip.getText().toString());
		skip.performClick();
		assertEquals(View.GONE, ad.getVisibility());
		assertTrue(h.until(PlayingGameScreen.class, 15000));
		assertEquals(3, h.renderer.m_iLoadingLevel);
	}

	@Test
	public void noAdsValue513SkipsTheAd() throws Exception {
		GameHost.file(SAVE, "1|3|700|2|1|1|0|10|0|0|0|0|0|0|50|10|2");
		GameHost h = LevelSelectionJobTest.levelSelection();
		Billing.buy(h.activity.mHelper, MainActivity.SKU_ADREMOVED);
		// The inventory query hands the purchase to the activity's listener, and that purchase
		// lets Continue go straight to loading.
		h.activity.mHelper.queryInventoryAsync(h.activity.mGotInventoryListener);
		h.tap("continue");
		assertEquals(View.GONE, h.activity.findViewById(R.id.adLayout).getVisibility());
		assertTrue(h.until(PlayingGameScreen.class, 15000));
		assertEquals(3, h.renderer.m_iLoadingLevel);
	}
}
