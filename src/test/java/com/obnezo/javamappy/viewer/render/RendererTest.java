/*
 * Draws one tile whole, then right side only, and compares the texture source ranges logged by
 * GlLog.
 */
package com.obnezo.javamappy.viewer.render;

import static org.junit.Assert.assertEquals;

import com.gallevio.gamelib.GameRenderer;
import com.gallevio.gamelib.GlLog;
import com.obnezo.javamappy.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RendererTest {
	@Test
	public void rightSideOnlyDrawsTheTilesRightHalf() throws Exception {
		Map map = new Map();
		map.getMapHeader().setBlockWidth(32);
		map.getMapHeader().setBlockHeight(32);
		Renderer r = new Renderer(new GameRenderer(RuntimeEnvironment.getApplication()), map, "game/world.cpf", true);
		GlLog log = new GlLog();
		r.drawImage(log.gl, 0, 0, 0, true, Renderer.NONE);
		r.drawImage(log.gl, 0, 0, 0, true, Renderer.DRAW_RIGHT_SIDE_ONLY);
		// Source entry 0 of the first, whole draw gives the tile's right texture coordinate as its
		// element 1.
		float right = log.sources.get(0)[1];
		// The right-side-only draw starts at half that coordinate and ends at the same one,
		// covering the right half.
		assertEquals(right / 2, log.sources.get(1)[0], 1e-6);
		assertEquals(right, log.sources.get(1)[1], 1e-6);
	}
}
