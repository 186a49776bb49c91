package com.obnezo.javamappy.viewer.render;

import static org.junit.Assert.assertEquals;

import com.gallevio.gamelib.GameRenderer;
import com.obnezo.javamappy.Map;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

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
		// each quad's texture x from left to right, as glTexCoordPointer gets it
		List<float[]> sources = new ArrayList<float[]>();
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			if (m.getName().equals("glTexCoordPointer")) sources.add(new float[] { ((FloatBuffer) a[3]).get(0), ((FloatBuffer) a[3]).get(2) });
			return null;
		});
		r.drawImage(gl, 0, 0, 0, true, Renderer.NONE);
		r.drawImage(gl, 0, 0, 0, true, Renderer.DRAW_RIGHT_SIDE_ONLY);
		float right = sources.get(0)[1];
		assertEquals(right / 2, sources.get(1)[0], 1e-6);
		assertEquals(right, sources.get(1)[1], 1e-6);
	}
}
