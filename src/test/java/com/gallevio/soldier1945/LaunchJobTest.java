/*
 * Launches MainActivity and checks what it sets up before any screen. The ad view exists but its
 * layout is hidden. A saved no-ads value with no matching purchase in the billing inventory is
 * reset to 0 and written back, and the outbox file is loaded into mOutbox. Each screen the
 * renderer shows is then recorded in turn until the title.
 */
package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch: MainActivity's layout, ad, billing and outbox, then loading, logo and title. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {
	@Test
	public void launchBuildsTheActivityAndShowsLoadingLogoTitle() throws Exception {
		// an earlier run left no-ads on, but the billing inventory holds no such purchase
		GameHost.file("css1945freev120.nyr", "1|3|0|0|1|1|513|10|0|0|0|0|0|0|50|10|2");
		GameHost.file("css1945.gso", "1500|20&-1&-1&-1&-1&");
		GameHost h = new GameHost();
		assertNotNull(h.activity.findViewById(R.id.adView));
		assertEquals(View.GONE, h.activity.findViewById(R.id.adLayout).getVisibility());
		assertEquals(0, h.renderer.m_config.removeAds());
		assertEquals("1|3|0|0|1|1|0|10|0|0|0|0|0|0|50|10|2", GameHost.file("css1945freev120.nyr"));
		assertEquals(1500, h.activity.mOutbox.m_lLeaderboard);
		assertEquals(20, h.activity.mOutbox.m_lAchievements[0]);

		List<Class<?>> shown = new ArrayList<Class<?>>();
		long end = System.currentTimeMillis() + 15000;
		while (!(h.screen() instanceof TitleGameScreen) && System.currentTimeMillis() < end) {
			// A class is added only when it differs from the last one, so each screen appears once
			// however many frames it lasts.
			if (shown.isEmpty() || shown.get(shown.size() - 1) != h.screen().getClass()) shown.add(h.screen().getClass());
			h.frame();
		}
		// The loop ends on the title before adding it, so it is added here; if 15 s pass first,
		// the last screen reached is added instead and the list differs.
		shown.add(h.screen().getClass());
		assertEquals(Arrays.asList(Soldier1945LoadingGameScreen.class, LogoGameScreen.class, TitleGameScreen.class), shown);
	}
}
