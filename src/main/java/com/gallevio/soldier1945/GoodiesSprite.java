/*
 * Draws a pickup whose kind is encoded by the cell it shows on a two-row, four-column sheet.
 * Callers pick the cell, and the is* methods classify it. update only cycles the frame timer and
 * never changes the cell, so the item keeps the frame it was given. Drawing is offset by the first
 * layer viewer's scroll.
 */
package com.gallevio.soldier1945;

import com.obnezo.javamappy.viewer.LayerViewer;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvSprite;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

class GoodiesSprite extends NvSprite {
	public GoodiesSprite (Texture2D spriteImage) 
	{
		super ();
		setPosition (0, 0);
		setVelocity (0, 0);
		setImage (spriteImage);
		setFrameTick (0);
		setFrameDelay (80);
		setNumCellRows (2);
		setNumCellColumns (4);
		setCellRow (0);
		setCellColumn (0);
		setVisible(true);
			
		
		setType (PlayingGameScreen.GOODIES);
	}
	
	public GoodiesSprite ()
	{
		super ();
		m_iNumCellRows = 1;
		m_iNumCellColumns = 1;
		m_iCellRow = 0;
		m_iCellColumn = 0;
		m_iCellHeight = 1;
		m_iCellWidth = 1;
	}
	
	public boolean isHealth () {
		if (cellRow() == 0 &&  cellColumn() == 3)
			return true;
		return false;
	}
	
	public boolean isArmorPistol () {
		if (cellRow() == 1 &&  cellColumn() == 0)
			return true;
		return false;
	}
	
	public boolean isArmorRiffle () {
		// Two cells count as rifle armor: row 1, columns 1 and 3. Row 0, columns 0 to 2 match none
		// of the four checks.
		if ((cellRow() == 1 &&  cellColumn() == 1) || (cellRow() == 1 &&  cellColumn() == 3))
			return true;
		return false;
	}
	
	public boolean isArmorBazoka () {
		if (cellRow() == 1 &&  cellColumn() == 2)
			return true;
		return false;
	}
	
	public void update (long timeDelta) 
	{
		super.update(timeDelta);
		m_frameTick += timeDelta;
		if (m_frameTick > m_frameDelay) {
			m_frameTick = 0;
		}
	}
	
	
	public void render (GL10 gl) 
	{
		if (visible()) {
			// move the sprite position according to the viewer's position
			LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
			float x = NvUtils.m_relX +(m_x-lv.getPixelX());
			float y = NvUtils.m_relY +(m_y-lv.getPixelY());
			
			// The source rectangle is picked by cell: with cells 32 wide, column 3 of row 0 starts
			// at x 96, y 0.
			m_uiImage.bitblt(gl, NvPoint.make(x,y), NvRect.make(width()*m_iCellColumn, height()*m_iCellRow, width(), height()));
		}
	}
}
