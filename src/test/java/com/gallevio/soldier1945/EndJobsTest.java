package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.gallevio.gamelib.NvDialog;
import com.gallevio.gamelib.Texture2D;
import com.gallevio.stubs.StubGL10;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Game over, level complete and the last level, and the save only moving forward, each
 * driven from the title through taps on the view: the pad's Right button walks the player, put
 * near a pit or the door, until the game's own collision acts; then the dialog's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class EndJobsTest {
	GameHost h = new GameHost();

	static int state(PlayingGameScreen p) throws Exception {
		return (Integer) PlayPad.field(p, "m_iGameState");
	}

	/** The save as the Continue button finds it; 513 skips the ads. */
	void save(int level, int live, int armor) {
		h.renderer.m_config.setRemoveAds(513);
		h.renderer.m_config.setLevel(level);
		h.renderer.m_config.setLive(live);
		h.renderer.m_config.setArmor(armor);
		h.renderer.m_config.setSaved(1);
		h.renderer.m_config.update();
	}

	/** Title, Start, then New game or Continue at the level selection. */
	PlayingGameScreen start(String button, int level) throws Exception {
		assertTrue(h.until(TitleGameScreen.class, 20000));
		h.tap("start");
		assertTrue(h.until(LevelSelectionGameScreen.class, 10000));
		h.tap(button);
		return level(level);
	}

	/** The loading screen, then the level it builds. */
	PlayingGameScreen level(int level) throws Exception {
		assertTrue(h.until(Soldier1945LoadingGameScreen.class, 10000));
		assertTrue(h.until(PlayingGameScreen.class, 20000));
		PlayingGameScreen p = (PlayingGameScreen) h.screen();
		assertEquals(level, PlayPad.field(p, "m_iLevel"));
		return p;
	}

	void untilState(PlayingGameScreen p, int state, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (state(p) != state && System.currentTimeMillis() < end) h.frame();
		assertEquals(state, state(p));
	}

	/** The player put at column col of its row, Right held until play ends or the flag starts. */
	void walk(PlayingGameScreen p, int col) throws Exception {
		p.m_sptPlayer.setPosition(col * 32, p.m_sptPlayer.posY());
		h.touch(MotionEvent.ACTION_DOWN, PlayPad.RIGHT[0], PlayPad.RIGHT[1]);
		long end = System.currentTimeMillis() + 10000;
		while (state(p) == 1 && !(Boolean) PlayPad.field(p, "m_bKibarBendera") && System.currentTimeMillis() < end) h.frame();
		h.touch(MotionEvent.ACTION_UP, PlayPad.RIGHT[0], PlayPad.RIGHT[1]);
	}

	/** One frame on a GL10 that notes the bound textures: true if the screen's texture was drawn. */
	boolean drawn(PlayingGameScreen p, String texture) throws Exception {
		final Set<Integer> bound = new HashSet<Integer>();
		h.renderer.onDrawFrame(new StubGL10() {
			public void glBindTexture(int target, int name) {
				bound.add(name);
			}
		});
		return bound.contains(((Texture2D) PlayPad.field(p, texture)).name());
	}

	/** The summary dialog slid in, showing the given image; Next shown or not. */
	void dialog(PlayingGameScreen p, String image, boolean next) throws Exception {
		h.frames(800);
		NvDialog d = p.getDialogByName("summarydialog");
		assertTrue(d.visible() && drawn(p, image));
		assertEquals(next, d.controls().elementAt(2).visible());
	}

	@Test
	public void gameOverByLivesOrFatalGroundThenRestartAndHome() throws Exception {
		save(2, 1, 0);
		h.renderer.m_config.setScore(42);
		PlayingGameScreen p = start("continue", 2);
		// an enemy bullet takes the last life
		PistolBulletSprite b = new PistolBulletSprite(p.m_imgPistolBullet);
		b.setOwner(PlayingGameScreen.ENEMY_SOLDIER);
		b.setPosition(p.m_sptPlayer.posX() + 28, p.m_sptPlayer.posY() + 20);
		p.m_sprites.addElement(b);
		untilState(p, 2, 8000);
		h.frames(100);
		assertTrue(drawn(p, "m_gameoverTextImage"));
		assertEquals("42|-1&-1&-1&-1&-1&", GameHost.file("css1945.gso"));
		untilState(p, 3, 8000);
		dialog(p, "m_dialogGameoverImage", false);
		h.tap("restart");
		p = level(2);
		walk(p, 18); // the pit at column 20
		untilState(p, 3, 8000);
		dialog(p, "m_dialogGameoverImage", false);
		h.tap("home");
		assertTrue(h.until(TitleGameScreen.class, 10000));
	}

	@Test
	public void doorSavesAndReportsThenNextAndHome() throws Exception {
		h.renderer.m_config.setRemoveAds(513);
		assertTrue(h.until(TitleGameScreen.class, 20000));
		h.tap("start");
		assertTrue(h.until(LevelSelectionGameScreen.class, 10000));
		h.tap("leaderboard"); // signs in
		assertTrue(h.activity.isSignedIn());
		h.tap("newgame");
		PlayingGameScreen p = level(1);
		for (int i = 0; i < 8; i++) h.tap(370, 210); // A turns the story pages
		p.m_iScore = 30;
		p.m_iArtifact1 = 39;
		walk(p, 113); // the door at columns 116-119
		assertEquals(4, state(p));
		assertEquals("1|2|30|5|1|1|513|10|39|0|0|0|0|0|50|10|2", GameHost.file("css1945freev120.nyr"));
		assertEquals(Long.valueOf(30), h.activity.getGamesClient().m_scores.get(MainActivity.m_strLeaderboardId));
		assertEquals(Integer.valueOf(100), h.activity.getGamesClient().m_steps.get(MainActivity.m_strAchievementIds[0]));
		h.frames(100);
		assertTrue(drawn(p, "m_levelCompletedTextImage"));
		untilState(p, 5, 8000);
		dialog(p, "m_dialogCompletedImage", true);
		h.tap("next");
		p = level(2);
		assertEquals(30, p.m_iScore);
		walk(p, 113);
		untilState(p, 5, 8000);
		dialog(p, "m_dialogCompletedImage", true);
		h.tap("home");
		assertTrue(h.until(TitleGameScreen.class, 10000));
	}

	@Test
	public void lastLevelDoorRaisesTheFlagThenTheEndAndNextToTitle() throws Exception {
		save(10, 5, 10);
		PlayingGameScreen p = start("continue", 10);
		FlagSprite flag = (FlagSprite) PlayPad.field(p, "m_sptFlag");
		float x = flag.posX(), y = flag.posY();
		assertEquals(112 * 32, x + flag.width() / 2 + 6, 0.1);
		walk(p, 113);
		assertEquals(1, state(p));
		long end = System.currentTimeMillis() + 30000;
		while (flag.getState() == 1 && System.currentTimeMillis() < end) {
			h.frame();
			assertTrue(flag.posX() == x && flag.posY() <= y);
			y = flag.posY();
		}
		// it stops one step past the top of the flag path (rows 2-11), then holds
		assertEquals(2, flag.getState());
		assertEquals(2 * 32 - 1, flag.posY(), 0.1);
		Field hold = FlagSprite.class.getDeclaredField("m_lMentokTick");
		hold.setAccessible(true);
		hold.set(flag, 74000L); // the 74 s hold, skipped
		untilState(p, 4, 10000);
		h.frames(100);
		assertTrue(drawn(p, "m_theEndTextImage"));
		untilState(p, 5, 15000);
		dialog(p, "m_dialogTheEndImage", true);
		h.tap("next");
		assertTrue(h.until(TitleGameScreen.class, 10000));
	}

	@Test
	public void replayingAnEarlierLevelKeepsTheLaterSave() throws Exception {
		save(2, 5, 10);
		PlayingGameScreen p = start("continue", 2);
		p.m_iScore = 30;
		walk(p, 113);
		String saved = GameHost.file("css1945freev120.nyr");
		assertTrue(saved.startsWith("1|3|30|"));
		untilState(p, 5, 8000);
		h.frames(800);
		h.tap("restart");
		p = level(2);
		p.m_iScore = 99;
		walk(p, 113);
		assertEquals(4, state(p));
		assertEquals(saved, GameHost.file("css1945freev120.nyr"));
		untilState(p, 5, 8000);
		h.frames(800);
		h.tap("next"); // to the furthest level
		level(3);
	}
}
