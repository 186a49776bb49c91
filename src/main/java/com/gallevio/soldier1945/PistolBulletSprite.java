/*
 * A bullet sprite that moves through map coordinates by its velocity on each update and dies once
 * it leaves the screen-sized area at the camera position. The camera offset comes from layer 0 of
 * the playing screen's map viewer, read through the renderer singleton. render() uses the same
 * offset to turn map coordinates into screen coordinates, so both need that screen to exist.
 */
package com.gallevio.soldier1945;

import com.obnezo.javamappy.viewer.LayerViewer;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvSprite;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

class PistolBulletSprite extends NvSprite {

	public int m_iPower;
	private int m_iOwner;
	
	/**
	 * Sets up a single-cell frame of unit size with no image; unlike the other constructor it does
	 * not set a type.
	 */
	public PistolBulletSprite() {
		m_iNumCellRows = 1;
		m_iNumCellColumns = 1;
		m_iCellRow = 0;
		m_iCellColumn = 0;
		m_iCellHeight = 1.0f;
		m_iCellWidth  = 1.0f;
		m_iPower = 1;
	}
	
	/**
	 * Frames are laid out as two rows in one column, with an 80 ms frame delay.
	 */
	public PistolBulletSprite(Texture2D spriteImage) {
		
		setPosition(0.0f, 0.0f);
		setVelocity(0.0f, 0.0f);
		setImage(spriteImage);
		
		setFrameTick(0);
		setFrameDelay(80);
		setNumCellRows(2);
		setNumCellColumns(1);
		setCellRow(0);
		setCellColumn(0);
		
		setVisible(true);

		m_iPower = 1;
		
		setType(PlayingGameScreen.PISTOL_BULLET);
	}

	void setOwner(int newValue){
		this.m_iOwner = newValue;
	}
	
	int getOwner(){
		return this.m_iOwner;
	}	
	
	@Override
	public void update(long timeDelta) {
		
		super.update(timeDelta);
		
		/** handle appearance **/
		m_frameTick += timeDelta;

		// Wraps the frame timer back to 0 once it passes the delay.
		if (m_frameTick > m_frameDelay) {
			m_frameTick = 0;
		}

        move();
	}

    private void move() {
    	
		// Velocity is added once per update regardless of timeDelta, so speed is in pixels per
		// update.
		float newX = m_x + m_vX;
		float newY = m_y + m_vY;

		LayerViewer lv = Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
		
		// the bullet dies once it leaves the visible part of the map
		if ( newX <= lv.getPixelX() - width() ||
			 newX >= lv.getPixelX() + NvUtils.m_backingWidth ||
			 newY <= lv.getPixelY() - height() ||
			 newY >= lv.getPixelY() + NvUtils.m_backingHeight ) {

			m_vY = 0;
			m_bVisible = false;
			m_bAlive = false;
		} else {
			
			m_x = newX;
			m_y = newY;
		}
		
    }

	@Override
	public void render (GL10 gl) {
		
		if (visible()){

			LayerViewer lv = Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
			
			// Screen position is the map position minus the camera offset, plus NvUtils' relative
			// origin.
			float x = NvUtils.m_relX + (m_x - lv.getPixelX () );
			float y = NvUtils.m_relY + (m_y - lv.getPixelY () );
			
			m_uiImage.bitblt(gl,
				NvPoint.make(x, y),
				NvRect.make(width() * m_iCellColumn, height() * m_iCellRow, width(), height())
			);
			
		}
	}
}
