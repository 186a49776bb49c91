/*
 * Shows a brief left- or right-facing gun flash from a one-row, four-column sheet. It starts
 * hidden. fireLeft or fireRight sets the direction and start column and makes it visible. update
 * then steps the column once per frame delay and hides the sprite the second time it reaches the
 * edge column.
 */
package com.gallevio.soldier1945;

import com.obnezo.javamappy.viewer.LayerViewer;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvSprite;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

class GunFireSprite extends NvSprite {
	private final int FIRELEFT = 0;
	private final int FIRERIGHT = 1;
	
	private int m_iState = FIRELEFT;
	private int m_iNumLoop = 0;
	
	public GunFireSprite (Texture2D spriteImage) 
	{
		super ();
		setPosition (0, 0);
		setVelocity (0, 0);
		setImage (spriteImage);
		setFrameTick (0);
		setFrameDelay (80);
		setNumCellRows (1);
		setNumCellColumns (4);
		setCellRow (0);
		setCellColumn (0);
		setVisible(false);
			
		m_iState = FIRELEFT;
		
		setType (PlayingGameScreen.GUNFIRE);
	}
	
	public GunFireSprite ()
	{
		super ();
		m_iNumCellRows = 1;
		m_iNumCellColumns = 1;
		m_iCellRow = 0;
		m_iCellColumn = 0;
		m_iCellHeight = 1;
		m_iCellWidth = 1;
	}
	
	public void reset ()
	{
		setVisible(false);
	}
	
	public void update (long timeDelta) 
	{
		super.update(timeDelta);
		m_frameTick += timeDelta;
		if (m_frameTick > m_frameDelay) {
			m_frameTick = 0;
			// Traced from fireLeft: the first tick moves column 1 to 0, which at once restores 1
			// and sets m_iNumLoop to 1. The second tick reaches 0 again and hides the sprite, so
			// column 1 is drawn for about two frame delays.
			if (m_iState == FIRELEFT) {
				m_iCellColumn--;
				if (m_iCellColumn == 0) {
					if (m_iNumLoop == 1) {
						setVisible(false);
					}
					else {
						m_iCellColumn = 1;
						m_iNumLoop = 1;
					}
				}
			}
			else if (m_iState == FIRERIGHT) {
				m_iCellColumn++;
				// Mirrors the left case: starting at column 2, column 3 is reached and undone
				// once, then the sprite hides on the second reach.
				if (m_iCellColumn == 3) {
					if (m_iNumLoop == 1) {
						setVisible(false);
					}
					else {
						m_iCellColumn = 2;
						m_iNumLoop = 1;
					}
				}
			}
		}
	}
	
	public void fireLeft () 
	{
		// Zeroing m_iNumLoop here matters: a new shot would otherwise hide the first time it
		// reaches the edge column.
		m_iNumLoop = 0;
		m_iCellColumn = 1;
		m_iState = FIRELEFT;
		setVisible(true);
	}
	
	public void fireRight () 
	{
		m_iNumLoop = 0;
		m_iCellColumn = 2;
		m_iState = FIRERIGHT;
		setVisible(true);
	}
	
	
	public void render (GL10 gl) 
	{
		if (visible()) {
			// move the sprite position according to the viewer's position
			LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
			float x = NvUtils.m_relX +(m_x-lv.getPixelX());
			float y = NvUtils.m_relY +(m_y-lv.getPixelY());
			
			m_uiImage.bitblt(gl, NvPoint.make(x,y), NvRect.make(width()*m_iCellColumn, height()*m_iCellRow, width(), height()));
		}
	}
}
