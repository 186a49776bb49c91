/*
 * Runs the activity through pause and resume, a recreated GL surface, and destroy. Music stops on
 * pause and restarts on resume. A new surface gives the controls new textures, and destroy writes
 * the save and releases the music and the sound pool.
 */
package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallevio.gamelib.Texture2D;
import com.gallevio.stubs.StubGL10;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lifecycle: pause and resume, a new GL surface, destroy. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleJobTest {
	@Test
	public void pauseResumeNewSurfaceAndDestroy() throws Exception {
		GameHost h = LevelSelectionJobTest.levelSelection();
		assertTrue(h.renderer.isMediaPlayerPlaying());
		h.controller.pause();
		assertFalse(h.renderer.isMediaPlayerPlaying());
		h.controller.resume();
		assertTrue(h.renderer.isMediaPlayerPlaying());

		Texture2D back = h.window("back").image(), ok = h.window("ok").image();
		StubGL10 gl = new StubGL10();
		h.renderer.onSurfaceCreated(gl, null);
		h.renderer.onSurfaceChanged(gl, 400, 240);
		// The surface rebuild replaces each control's Texture2D object, so the old references no
		// longer match.
		assertNotSame(back, h.window("back").image());
		assertNotSame(ok, h.window("ok").image());
		h.renderer.onDrawFrame(gl);

		h.renderer.m_config.setScore(1234);
		h.controller.pause().stop().destroy();
		// A score set only in memory reaches the file during destroy, as its third field.
		assertEquals("0|1|1234|", GameHost.file("css1945freev120.nyr").substring(0, 9));
		assertFalse(h.renderer.isMediaPlayerPlaying());
		assertNull(PlayPad.field(h.renderer, "m_soundPool"));
	}
}
