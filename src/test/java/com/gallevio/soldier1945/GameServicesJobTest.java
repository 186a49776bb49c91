/*
 * Checks the game-services outbox. Scores and achievement steps made while signed out are written
 * to css1945.gso. Tapping Leaderboard on the level selection signs in, pushes them to the
 * GamesClient and clears the outbox, and a second tap opens the leaderboards.
 */
package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.GamesClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Game services: the outbox kept while signed out, pushed on sign-in; the leaderboards once signed in. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesJobTest {
	static final String OUTBOX = "css1945.gso";

	@Test
	public void leaderboardSignsInPushesTheOutboxThenShowsTheLeaderboards() throws Exception {
		// Outbox text: the leaderboard score, then one value per achievement ended by &, where -1
		// means nothing is pending.
		GameHost.file(OUTBOX, "1500|20&-1&-1&-1&-1&");
		GameHost h = LevelSelectionJobTest.levelSelection();
		h.tap("leaderboard");
		assertTrue(h.activity.isSignedIn());
		assertNull(shadowOf(h.activity).getNextStartedActivity());
		GamesClient games = h.activity.getGamesClient();
		assertEquals(1500L, (long) games.m_scores.get(MainActivity.m_strLeaderboardId));
		// The first achievement's 20 is sent as a share of 39 in integer arithmetic: 20 × 100 / 39
		// = 51.
		assertEquals(20 * 100 / 39, (int) games.m_steps.get(MainActivity.m_strAchievementIds[0]));
		assertEquals("-1|-1&-1&-1&-1&-1&", GameHost.file(OUTBOX));
		assertEquals(h.activity.getString(R.string.your_progress_will_be_uploaded), ShadowToast.getTextOfLatestToast());

		h.tap("leaderboard");
		// Once signed in, the tap starts the leaderboard activity for a result with request code
		// 5001, and showAchievements uses the same code.
		assertEquals(5001, shadowOf(h.activity).getNextStartedActivityForResult().requestCode);
		h.activity.showAchievements(); // no control calls it
		assertEquals(5001, shadowOf(h.activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void signedOutScoresAndProgressGoToTheOutbox() throws Exception {
		GameHost h = new GameHost();
		h.activity.submitHighscore(2300);
		h.activity.updateAchievementProgress(2, 5);
		// Achievement index 2 is the third slot, since slots count from 0; the score takes the
		// first field.
		assertEquals("2300|-1&-1&5&-1&-1&", GameHost.file(OUTBOX));
		assertTrue(h.activity.getGamesClient().m_scores.isEmpty());
	}
}
