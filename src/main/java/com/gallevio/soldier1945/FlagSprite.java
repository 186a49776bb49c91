/*
 * Animates a flag that waves and climbs a marked path on the first map layer, using four states:
 * idle, rising, stopped and complete. moveUp starts the climb. Each update then steps it through
 * onMoving, which probes the tile ahead and calls mentok when that tile is off the path. Time
 * spent stopped then moves the flag to complete, which isCompleted reports to the caller.
 */
package com.gallevio.soldier1945;

import com.obnezo.javamappy.Layer;
import com.obnezo.javamappy.viewer.LayerViewer;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvSprite;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

class FlagSprite extends NvSprite {
	private final int FLAG_YSPEED	= 1;
	private final int FLAG_IDLE = 0;
	private final int FLAG_MOVEUP = 1;
	private final int FLAG_MENTOK = 2;
	private final int FLAG_COMPLETE = 3;
	
	private int m_iState = FLAG_IDLE;
	private long m_lMentokTick = 0;
	
	public FlagSprite (Texture2D spriteImage) 
	{
		super ();
		setPosition (0, 0);
		setVelocity (0, 0);
		setImage (spriteImage);
		setFrameTick (0);
		setFrameDelay (80);
		setNumCellRows (5);
		setNumCellColumns (1);
		setVisible(true);
			
		m_lMentokTick = 0;
			
		setType (PlayingGameScreen.FLAG);
	}
	
	public FlagSprite ()
	{
		super ();
		m_iNumCellRows = 1;
		m_iNumCellColumns = 1;
		m_iCellRow = 0;
		m_iCellColumn = 0;
		m_iCellHeight = 1;
		m_iCellWidth = 1;
		
		m_lMentokTick = 0;
	}
	
	public void reset ()
	{
		setCellRow (0);
		setCellColumn (0);
		m_frameTick = 0;
		
		setVisible(true);
		idle ();
	}
	
	public int getState () { return m_iState; }
	
	public void update (long timeDelta) 
	{
		super.update(timeDelta);
		m_frameTick += timeDelta;
		// Overshoot past the delay is dropped, so with the constructor's delay of 80 each row
		// advance needs more than 80 units of accumulated time.
		if (m_frameTick > m_frameDelay) {
			m_frameTick = 0;
			onWaving ();
		}
		if (m_iState == FLAG_MOVEUP) {
			onMoving ();
		} 
		else if (m_iState == FLAG_MENTOK) {
			m_lMentokTick += timeDelta;
			// The timer runs only while stopped; once it passes 74000 the flag is complete and
			// shows row 0, which onWaving then leaves in place.
			if (m_lMentokTick > 74000) {
				m_lMentokTick = 0;
				m_iCellRow = 0;
				m_iState = FLAG_COMPLETE;
			}
		}
	}
	
	private void onWaving ()
	{
		// Rows 1 to 4 form the waving loop and row 0 is the still frame: row 4 steps to 5 and
		// wraps to 1, so only idle and complete show row 0.
		if (m_iState != FLAG_IDLE && m_iState != FLAG_COMPLETE) {
			int newRow = m_iCellRow+1;
			if (newRow == 5) newRow = 1;
			m_iCellRow = newRow;
		}
		
	}
	
	private void onMoving ()
	{
		float newX = m_x + m_vX;
		float newY = m_y + m_vY;
		
		LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
		Layer l = lv.getLayer();
		// Probes the tile under the top-right corner of the proposed position, reading user data
		// index 2 of the block at (newX + width(), newY).
		int userData = Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlock(l, (int)(newX + width()), (int)(newY)).getUserData(2);
		// any block not marked 21 stops the flag
		if (userData != Soldier1945GameRenderer.getInstance().m_playingGameScreen.USERDATA_FLAGPATH) {
			mentok();
		}
		// The step is applied even on the update that stops the flag, so it ends at the probed
		// position.
		m_x = newX;
		m_y = newY;
	}
	
	public void moveUp () 
	{
		if (m_iState != FLAG_MOVEUP) {
			setVisible(true);
			m_vX = 0;
			m_vY = (-1) * FLAG_YSPEED;
			m_iState = FLAG_MOVEUP;
		}
	}
	
	public boolean isCompleted () 
	{
		boolean isOver = false;
		
		if (m_iState == FLAG_COMPLETE) {
			// With music enabled, completion also waits for the media player to stop; with music
			// off it is immediate.
			if (Soldier1945GameRenderer.getInstance().m_config.music() != 0) {
				if (!Soldier1945GameRenderer.getInstance().isMediaPlayerPlaying()) {
					isOver = true;
				}
			}
			else {
				isOver = true;
			}
		}
		return isOver;
	}
	
	public void idle () 
	{
		if (m_iState != FLAG_IDLE) {
			m_vX = 0;
			m_vY = 0;
			m_iState = FLAG_IDLE;
		}
	}
	
	public void mentok () 
	{
		// The guard keeps repeated calls from restarting the stop timer.
		if (m_iState != FLAG_MENTOK) {
			m_vX = 0;
			m_vY = 0;
			m_lMentokTick = 0;
			m_iState = FLAG_MENTOK;
		}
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
