/*
 * Bazooka projectile sprite that moves by its velocity on each update until it leaves the visible
 * map area, where it is hidden and marked dead. After explode(), it swaps to a one-row,
 * four-column explosion strip and stops moving. It then steps one cell per frame delay and
 * disappears after the last cell. Positions are map pixels: move() and render() both read the
 * first layer viewer's pixel offset through the renderer singleton, to test bounds and to convert
 * to screen coordinates.
 */
package com.gallevio.soldier1945;

import com.obnezo.javamappy.viewer.LayerViewer;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvSprite;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

class BazokaBulletSprite extends NvSprite
{
	/**
	 * Stored and returned as given; nothing in this class reads it.
	 */
	private int m_iOwner;
	private boolean m_bExploded;
	
	public int m_iPower;

	/**
	 * Sets up only a single 1x1 cell, with no image, type or visibility; the second constructor
	 * does the full setup.
	 */
	public BazokaBulletSprite()
	{
		m_iNumCellRows = 1;
		m_iNumCellColumns = 1;
		m_iCellRow = 0;
		m_iCellColumn = 0;

		m_iCellHeight = 1.0f;
		m_iCellWidth = 1.0f;
		m_bExploded = false;
		
		m_iPower = 25;
	}
	
	public BazokaBulletSprite(Texture2D spriteImage)
	{
		// set the inital position, velocity, and image with default values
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
		m_iPower = 25;
		m_bExploded = false;
		setType(PlayingGameScreen.BAZOKA_BULLET);
	}

	//================================================================
	// public method
	public void setExploded(boolean newValue)
	{
		m_bExploded = newValue;
	}
	public boolean isExploded()
	{
		return m_bExploded;
	}

	/**
	 * The guard keeps repeated hits from restarting the animation or replaying the sound.
	 * Resetting the tick makes the first explosion cell last a full delay.
	 */
	public void explode(Texture2D imgExplosion)
	{
		if(m_bExploded == false)
		{
			m_y -= 32.0f;
			setImage(imgExplosion);
			setNumCellRows(1);
			setNumCellColumns(4);
			setCellRow(0);
			setCellColumn(0);
			m_bExploded = true;
			m_frameTick = 0;			
			
			//play sound
			Soldier1945GameRenderer.getInstance().playSound(Soldier1945GameRenderer.SOUND_EXPLOSION);
		}
	}
	
    void setOwner(int newValue)
	{
		m_iOwner = newValue;
	}
	int  getOwner()
	{
		return m_iOwner;
	}
	
	//================================================================
	// private method
	private void onExplosion()
	{
		// With four columns, column 3 gives newCol 4, which equals the count, so the sprite is
		// removed instead of drawing a cell that does not exist.
		int newCol = m_iCellColumn+1;
		if(newCol == numCellColumns())
		{
			setVisible(false);
			setAlive(false);
		}
		else
		{
			m_iCellColumn = newCol;
		}		
	}

	//================================================================
	// override method
	public void	update( long timeDelta)
	{
		// always call the super method to update the sprite position
		super.update(timeDelta);

		// The tick is zeroed rather than reduced by the delay, so leftover time is dropped and
		// each cell lasts at least one full delay.
		m_frameTick += timeDelta;

		if ( m_frameTick > m_frameDelay ) 
		{
			m_frameTick = 0;
			
			if(m_bExploded)
			{
				onExplosion();
			}	
		}

		if(m_bExploded == false)
		{
			move();
		}
	}

	private void move()
	{
		// The test uses the next position. For a view at pixelX 100 and a width of 16, any newX of
		// 84 or less counts as fully off the left edge.
		float newX = m_x + m_vX;
		float newY = m_y + m_vY;
		
		LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
		if ((newX <= lv.getPixelX() - width()) || (newX >= lv.getPixelX() + NvUtils.m_backingWidth) ||
	    	(newY <= lv.getPixelY() - height()) || (newY >= lv.getPixelY() + NvUtils.m_backingHeight)) 
		{
			// An out-of-view bullet is killed where it stands; its position is not advanced.
			m_vY = 0;
			m_bVisible = false;
			m_bAlive =false;
	    }
	    else
	    {
		    // The velocity is added once per update, whatever timeDelta is, so speed is measured
		    // per update rather than per unit of time.
		    m_x += m_vX;
		    m_y += m_vY;
	    }
	}

	public void	render(GL10 gl)
	{
	    if (visible()) 
	    {		
			LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
	        // Map to screen: subtract the viewer's pixel offset, then add NvUtils' relative
	        // origin.
	        float x = NvUtils.m_relX + (m_x-lv.getPixelX());
	        float y = NvUtils.m_relY + (m_y-lv.getPixelY());
		    m_uiImage.bitblt(gl,NvPoint.make(x, y), NvRect.make(width() * m_iCellColumn, height() * m_iCellRow, width(), height()));
	    }
	}


}
