// Stand-in for Google Play games services' GamesClient: no server, so what it is sent is kept in
// memory (last score per leaderboard, unlocked achievements, steps added per achievement), and its
// leaderboard and achievement screens are plain Intents.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;

public class GamesClient {

	public final HashMap<String, Long> m_scores = new HashMap<String, Long>();
	public final HashSet<String> m_unlocked = new HashSet<String>();
	public final HashMap<String, Integer> m_steps = new HashMap<String, Integer>();

	public void submitScore(String leaderboardId, long score) {
		m_scores.put(leaderboardId, score);
	}

	public void unlockAchievement(String id) {
		m_unlocked.add(id);
	}

	public void incrementAchievement(String id, int numSteps) {
		Integer steps = m_steps.get(id);
		m_steps.put(id, (steps == null ? 0 : steps) + numSteps);
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent();
	}

	public Intent getAchievementsIntent() {
		return new Intent();
	}
}
