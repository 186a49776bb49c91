package com.obnezo.javamappy.viewer;

import com.obnezo.javamappy.AnimBlock;
import com.obnezo.javamappy.Map;
import com.obnezo.javamappy.viewer.render.Renderer;

/**
 * A view of viewWidth x viewHeight pixels onto a map, drawn at (screenX, screenY) on the screen.
 * The view's origin in map pixels (pixelX, pixelY) is shared by the layer viewers, one for each
 * of the map's layers.
 */
public class MapViewer {

	/** The map viewed; the layer viewers take the block size from its header */
	Map map;

	private Renderer renderer;

	private LayerViewer[] layerViewers;

	private int viewWidth;

	private int viewHeight;

	/** The screen position the view's origin is drawn at */
	int screenX;

	int screenY;

	private int pixelX;

	private int pixelY;

	public MapViewer(final Map map, final Renderer renderer, final int viewWidth,
				final int viewHeight, final int screenX, final int screenY) {
		
		this.map = map;
		this.renderer = renderer;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.screenX = screenX;
		this.screenY = screenY;
		
		layerViewers = new LayerViewer[map.getLayers().length];
		for(int i = 0; i < layerViewers.length; i++)
			layerViewers[i] = new LayerViewer(this, map.getLayers()[i]);
		
	}

	public LayerViewer[] getLayerViewers() {
		return layerViewers;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * Steps every animated block of the map once; call it once per game cycle.
	 */
	public void updateAnimBlocks() {
		for(AnimBlock animBlock : map.getAnimBlocks())
			animBlock.updateAnimation();
	}

	public int getPixelX() {
		return pixelX;
	}

	public void setPixelX(final int pixelX) {
		this.pixelX = pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}

	public void setPixelY(final int pixelY) {
		this.pixelY = pixelY;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

}
