package com.gallevio.soldier1945;

import com.gallevio.gamelib.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: runs the game for -Dstart.seconds under Robolectric and prints each screen
 * the renderer shows. `mvn -q test -Dtest=GameStart -Dstart.seconds=10`
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() {
		GameHost host = new GameHost();
		long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 10);
		GameScreen shown = null;
		while (System.currentTimeMillis() < end) {
			host.frame();
			if (host.screen() != shown) {
				shown = host.screen();
				System.out.println("screen: " + shown.getClass().getSimpleName());
			}
		}
		host.controller.pause().stop().destroy();
		System.out.println("ended");
	}
}
