package com.obnezo.javamappy.viewer;

import com.obnezo.javamappy.Block;
import com.obnezo.javamappy.Layer;
import com.obnezo.javamappy.viewer.render.Renderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the blocks of one layer that lie in its map viewer's view, each at its map position less
 * the view's origin plus the view's screen origin.
 */
public class LayerViewer {

	private MapViewer mapViewer;

	private Layer layer;

	public LayerViewer(final MapViewer mapViewer, final Layer layer) {
		this.mapViewer = mapViewer;
		this.layer = layer;
	}

	public Layer getLayer() {
		return layer;
	}

	public int getPixelX() {
		return mapViewer.getPixelX();
	}

	public int getPixelY() {
		return mapViewer.getPixelY();
	}

	/**
	 * Draws the background images of the blocks in view.
	 */
	public void drawBackground(final GL10 gl, final boolean transparency) {
		draw(gl, Block.BACKGROUND, transparency);
	}

	/**
	 * Draws one foreground image layer of the blocks in view, with transparency.
	 * @param	imageLayer	Block.FOREGROUND1 to Block.FOREGROUND3
	 */
	public void drawForeground(final GL10 gl, final int imageLayer) {
		draw(gl, imageLayer, true);
	}

	private void draw(final GL10 gl, final int imageLayer, final boolean transparency) {
		
		Renderer renderer = mapViewer.getRenderer();
		int blockWidth = mapViewer.map.getMapHeader().getBlockWidth();
		int blockHeight = mapViewer.map.getMapHeader().getBlockHeight();
		int pixelX = getPixelX();
		int pixelY = getPixelY();
		
		// The cells from the one holding the view's origin to the last one the view reaches.
		int endX = Math.min(layer.getWidthInBlocks(), (pixelX + mapViewer.getViewWidth() + blockWidth -1) /blockWidth);
		int endY = Math.min(layer.getHeightInBlocks(), (pixelY + mapViewer.getViewHeight() + blockHeight -1) /blockHeight);
		
		renderer.setClip(gl, mapViewer.screenX, mapViewer.screenY,
				mapViewer.getViewWidth(), mapViewer.getViewHeight());
		
		for(int blockY = Math.max(0, pixelY /blockHeight); blockY < endY; blockY++) {
			for(int blockX = Math.max(0, pixelX /blockWidth); blockX < endX; blockX++) {
				renderer.drawImage(gl, layer.getBlock(blockX, blockY).getImageIndex(imageLayer),
						blockX *blockWidth - pixelX + mapViewer.screenX,
						blockY *blockHeight - pixelY + mapViewer.screenY,
						transparency, Renderer.NONE);
			}
		}
		
		renderer.restoreClip(gl);
		
	}

}
