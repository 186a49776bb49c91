package com.gallevio.gamelib;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL10 that draws nothing and keeps each quad's GL x, y and width as glVertexPointer gets them,
 * and its texture x from left to right as glTexCoordPointer gets them.
 */
public class GlLog {
	final List<float[]> quads = new ArrayList<float[]>();
	public final List<float[]> sources = new ArrayList<float[]>();
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
		if (m.getName().equals("glGenTextures")) ((int[]) a[1])[0] = 1;
		if (m.getName().equals("glVertexPointer")) {
			FloatBuffer b = (FloatBuffer) a[3];
			quads.add(new float[] { b.get(0), b.get(1), b.get(3) - b.get(0) });
		}
		if (m.getName().equals("glTexCoordPointer")) sources.add(new float[] { ((FloatBuffer) a[3]).get(0), ((FloatBuffer) a[3]).get(2) });
		return null;
	});
}
