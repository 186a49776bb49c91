package com.gallevio.gamelib;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A GL10 that draws nothing and keeps each quad's GL x, y and width as glVertexPointer gets them. */
class GlLog {
	final List<float[]> quads = new ArrayList<float[]>();
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
		if (m.getName().equals("glGenTextures")) ((int[]) a[1])[0] = 1;
		if (m.getName().equals("glVertexPointer")) {
			FloatBuffer b = (FloatBuffer) a[3];
			quads.add(new float[] { b.get(0), b.get(1), b.get(3) - b.get(0) });
		}
		return null;
	});
}
