/*
 * Tests the level selection screen, reached from a fresh launch through the title's Start.
 * Continue is disabled without a save. New game asks for confirmation only when a save exists, and
 * resets the save on Yes. The Music and Sound toggles are written to the save file at once.
 */
package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gallevio.gamelib.NvWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level selection: New game, Continue, Back, Music and Sound on the level selection screen. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectionJobTest {
	static final String SAVE = "css1945freev120.nyr";

	/**
	 * Used by the other job tests too: each step waits for its screen and asserts it arrived
	 * before the next tap.
	 */
	static GameHost levelSelection() {
		GameHost h = new GameHost();
		assertTrue(h.until(TitleGameScreen.class, 15000));
		h.tap("start");
		assertTrue(h.until(LevelSelectionGameScreen.class, 5000));
		return h;
	}

	@Test
	public void withoutASaveContinueIsDisabledAndNewGameStartsLevel1() {
		GameHost h = levelSelection();
		assertFalse(h.window("continue").enabled());
		// A disabled Continue ignores the tap: no ad shows and the screen stays.
		h.tap("continue");
		h.frames(100);
		assertEquals(View.GONE, h.activity.findViewById(R.id.adLayout).getVisibility());
		assertTrue(h.screen() instanceof LevelSelectionGameScreen);
		h.tap("newgame");
		assertTrue(h.until(PlayingGameScreen.class, 15000));
		assertEquals(1, h.renderer.m_iLoadingLevel);
	}

	@Test
	public void withASaveNewGameAsksFirst() throws Exception {
		GameHost.file(SAVE, "1|3|700|2|1|1|0|10|0|0|0|0|0|0|50|10|2");
		GameHost h = levelSelection();
		assertTrue(h.window("continue").enabled());
		NvWindow confirm = h.window("newgameconfirmdialog");
		h.tap("newgame");
		h.frames(800);
		assertTrue(confirm.visible());
		// After its slide-in the dialog is centred vertically on the 240-high surface.
		assertEquals((240 - confirm.height()) / 2, confirm.posY(), 0);
		h.tap("no");
		h.frames(800);
		assertFalse(confirm.visible());
		// No keeps the save: level 3 and score 700 are still in place.
		assertEquals("1|3|700|2|", GameHost.file(SAVE).substring(0, 10));

		h.tap("newgame");
		h.frames(800);
		h.tap("yes");
		assertTrue(h.until(PlayingGameScreen.class, 15000));
		assertFalse(confirm.visible());
		assertEquals(1, h.renderer.m_iLoadingLevel);
		// Yes rewrites the save from the defaults: saved 0, level 1, score 0.
		assertEquals("0|1|0|0|", GameHost.file(SAVE).substring(0, 8));
	}

	@Test
	public void musicAndSoundAreSavedAndBackGoesToTheTitle() throws Exception {
		GameHost h = levelSelection();
		assertTrue(h.renderer.isMediaPlayerPlaying());
		h.tap("music");
		assertFalse(h.renderer.isMediaPlayerPlaying());
		h.tap("sound");
		// With no earlier save the first four fields are the defaults; music off and sound off
		// make the fifth and sixth fields 0.
		assertEquals("0|1|0|0|0|0|", GameHost.file(SAVE).substring(0, 12));
		h.tap("music");
		assertTrue(h.renderer.isMediaPlayerPlaying());
		assertEquals("0|1|0|0|1|0|", GameHost.file(SAVE).substring(0, 12));
		h.tap("back");
		assertTrue(h.until(TitleGameScreen.class, 5000));
	}
}
