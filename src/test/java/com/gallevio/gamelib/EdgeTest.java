/*
 * Checks, through sprites and windows with 16x16 images, that only a shared area counts: sprites
 * touching at an edge don't collide, and a window's right and bottom edges lie outside it.
 */
package com.gallevio.gamelib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NvRect's edge rules as sprites and windows use them: 16x16 cells. */
@RunWith(RobolectricTestRunner.class)
public class EdgeTest {
	static Texture2D img() {
		return new Texture2D(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void spritesCollideOnlyWhenTheyOverlap() {
		NvSprite a = new NvSprite(img()), b = new NvSprite(img());
		b.setPosition(16, 0);
		assertFalse(a.isCollidedWith(b));
		// The test expects a single shared pixel at (15, 15) to be a collision.
		b.setPosition(15, 15);
		assertTrue(a.isCollidedWith(b));
	}

	@Test
	public void windowHitsItsLeftTopEdgesButNotItsRightBottomEdges() {
		NvWindow w = new NvWindow(img(), "w", null);
		w.setPosition(10, 20);
		assertTrue(w.hitTest(NvPoint.make(10, 20)));
		// 26 is 10 + 16, the window's right edge, so it is outside.
		assertFalse(w.hitTest(NvPoint.make(26, 20)));
		assertFalse(w.hitTest(NvPoint.make(10, 36)));
	}
}
