/*
 * Drives a walking tank enemy on the map: each update advances its animation, moves it along tiles
 * marked as its path and fires bazooka bullets on a timer. The state field and the move, idle and
 * turn methods share a velocity and a state that the path check in move() flips, and reset() has
 * to run first so the state leaves -1. Once explode() is called, movement and firing stop and
 * update() plays the explosion rows instead, ending with the sprite hidden and no longer alive.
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

class TankSprite extends NvSprite
{
	/**
	 * Starts at -1 so that none of the guards in moveForward, moveBackward or idle match until
	 * reset() sets a real state.
	 */
	private int m_iState = -1;
	
	/**
	 * Horizontal step in pixels, added to the x position on every update while the tank walks.
	 */
	private final int ENEMY_MOVE_XSPEED = 2;
	
	private final int ENEMY_IDLE = 0;
	private final int ENEMY_MOVELEFT = 1;
	private final int ENEMY_MOVERIGHT = 2;
	
	public int m_iStrength = 100;

	private boolean m_bExploded;
	
	// Shoot related
	protected long m_lFireTick;
	protected long m_lFireDelay;
	
	public TankSprite()
	{
		m_iNumCellRows = 1;
		m_iNumCellColumns = 1;
		m_iCellRow = 0;
		m_iCellColumn = 0;

		m_iCellHeight = 1.0f;
		m_iCellWidth = 1.0f;
		
		m_bExploded = false;
		
		m_lFireTick = 0;
		// Milliseconds that must build up in m_lFireTick between shots.
		m_lFireDelay = 1000;  // 1 second
	}
	
	public TankSprite(Texture2D spriteImage)
	{
		setPosition( 0, 0 );
		setVelocity( 0, 0 );
		
		// Set the image
		setImage( spriteImage );	
		setFrameTick(0);
		setFrameDelay(80);
		// Sheet layout: column 0 holds the two walking rows and column 1 the explosion rows, and
		// the explosion ends after the third row.
		setNumCellRows( 3 );
		setNumCellColumns( 2 );
		
		setVisible( true );
		
		m_bExploded = false;
		// Shoot related
		m_lFireTick = 0;
		m_lFireDelay = 1000;  // 1 second
		
		// Overrides the field's default of 100 for tanks built from a texture.
		m_iStrength = 150;
		setType( PlayingGameScreen.TANK );
	}
	
	public void setExploded( boolean newValue )
	{
		m_bExploded = newValue;
	}
	
	public boolean isExploded()
	{
		return m_bExploded;
	}
	
	public void reset()
	{
		setCellRow( 0 );
	    setCellColumn( 0 );	
	    m_frameTick = 0;
	    setCellColumn( 0 );
	    
		m_vX = ENEMY_MOVE_XSPEED;
		m_vY = 0;
		
		m_bExploded = false;
		
		m_lFireTick = 0;
		m_lFireDelay = 1000;  // 1 second
	    
	    setVisible( true );
	    
	    m_iState = ENEMY_IDLE;
		idle();    
	}
	
	public int getState()
	{
		return m_iState;
	}
	
	/**
	 * Only the first call does anything: it switches to the explosion column, restarts the frame
	 * timer and plays the sound once, so repeated hits cannot restart the explosion.
	 */
	public void explode()
	{
		if ( !m_bExploded )
		{
			setCellColumn( 1 );
			m_bExploded = true;
			m_frameTick = 0;	
			Soldier1945GameRenderer.getInstance().playSound( Soldier1945GameRenderer.SOUND_BIGEXPLOSION );
		}
	}
	
	/**
	 * Steps down the explosion column once per frame period; with 3 rows it shows rows 0, 1 and 2,
	 * and on the next step it hides the sprite and marks it dead.
	 */
	private void onExplosion()
	{
		int newRow = m_iCellRow + 1;
		
		if ( newRow == numCellRows() )
		{
			setVisible( false );
			setAlive( false );
		}
		else
		{
			m_iCellRow = newRow;
		}
	}
	
	/**
	 * Alternates the walking frame between rows 0 and 1.
	 */
	private void onMoving()
	{
		m_iCellRow++;
		
		if ( m_iCellRow > 1 )
		{
			m_iCellRow = 0;
		}
	}
	
	private void move()
	{
		// The new position uses the velocity from before any turn below, so a reversal only shows
		// on the next update.
		float newX = m_x + this.m_vX;
		float newY = m_y + this.m_vY;
		
		LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
		
		Layer l = lv.getLayer();
		
		// Samples the tile just below the tank's left edge at its new position and reads user data
		// slot 2 to see whether the tile is still part of the path.
		int iPropertyValue = Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlock( l, (int)newX, (int)( newY + height() ) ).getUserData( 2 );
		
		// Turn around unless the block below is a bottom block
		if ( iPropertyValue != Soldier1945GameRenderer.getInstance().m_playingGameScreen.USERDATA_ENEMYPATH )
		{
			if ( m_iState == ENEMY_MOVELEFT )
			{
				moveForward();
			}
			else
			{
				// This branch also runs when the state is idle, so an idle tank standing off the
				// path starts walking left.
				moveBackward();
			}
		}			
				
		m_x = newX;
		m_y = newY;
	}
	
	public void moveBackward()
	{		
		if ( m_iState != ENEMY_MOVELEFT )
		{
			m_iCellColumn = 0;
			m_vX = -ENEMY_MOVE_XSPEED;
			m_iState = ENEMY_MOVELEFT;
		}
	}
	
	public void moveForward()
	{
		if ( m_iState != ENEMY_MOVERIGHT )
		{
			m_iCellColumn = 0;
			m_vX = ENEMY_MOVE_XSPEED;
			m_iState = ENEMY_MOVERIGHT;
		}
	}
	
	public void idle()
	{
		if ( m_iState != ENEMY_IDLE )
		{
			m_vX = 0;
			m_vY = 0;
			m_iState = ENEMY_IDLE;
		}
	}
	
	public void update( long timeDelta )
	{
		super.update(timeDelta);
		
		// Adds up elapsed time until it passes the frame delay (80 in the texture constructor),
		// then advances exactly one animation frame and starts counting from zero again.
		m_frameTick += timeDelta;
		
		if (m_frameTick > m_frameDelay)
		{
			m_frameTick = 0;

			if(m_bExploded)
				onExplosion();
			else
			{
				if ( m_vX != 0 || m_vY != 0 )
				{
					onMoving();
				}
			}
		}
		
		if ( !m_bExploded )
		{
			move();
			fire(timeDelta);
		}
	}
	
	public void render( GL10 gl )
	{
		if(visible())
		{
			LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
			
			// Turns the world position into a screen position by subtracting the first layer's
			// scroll offset and adding the screen's relative origin.
			float x = NvUtils.m_relX + (m_x - lv.getPixelX());
			float y = NvUtils.m_relY + ((m_y ) - lv.getPixelY());
			
			// The source rectangle picks the current cell; for example, column 1 and row 2 with
			// 64x64 cells copies the region that starts at (64,128).
			m_uiImage.bitblt( gl, NvPoint.make( x, y ), NvRect.make(width()*m_iCellColumn, height()*m_iCellRow, width(), height()) );
		}
	}
	
	private void fire(long timeDelta)
	{
		m_lFireTick = m_lFireTick + timeDelta;
		
		if ( m_lFireTick >= m_lFireDelay )
		{
			// - Make sure we are not having the same row
			
			if ( Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_sptPlayer.cellRow() != this.cellRow() )
			{
				shoot();
				m_lFireTick = 0;
			}			
		}		
	}
	
	private void shoot()
	{
		// Create the weapon
		BazokaBulletSprite spt = new BazokaBulletSprite( Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_imgBazokaBullet );	
		// The owner, TANK, matches the type set for this tank.
		spt.setOwner( PlayingGameScreen.TANK );
						
		NvRect rcRelCol = NvRect.make(0.0f, 0.0f, 0.0f, 0.0f);
		getRelCollisionRect( rcRelCol );
			
		spt.setCellRow( 0 );
		spt.setVX( 8 );
			
		// The bullet appears at a fixed offset of 260 and 100 pixels from the tank's origin and
		// moves right at 8 per update.
		float x = m_x + 260.0f;
		float y = m_y + 100.0f;
			
		spt.setCellColumn( 1 );
		spt.setPosition( x, y );
			
		// Inserting at index 0 places the bullet at the front of the shared sprite list.
		Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_sprites.insertElementAt( spt, 0 );
			
		Soldier1945GameRenderer.getInstance().playSound( Soldier1945GameRenderer.SOUND_BAZOOKA );	
	}
}
