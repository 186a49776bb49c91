/*
 * Weapon sprite whose texture is split into 2 rows by 4 columns, with an 80-step frame delay and
 * the weapon type tag.
 */
package com.gallevio.soldier1945;

import com.gallevio.gamelib.NvSprite;
import com.gallevio.gamelib.Texture2D;

class WeaponSprite extends NvSprite
{
	public WeaponSprite()
	{
		m_iNumCellRows = 1;
		m_iNumCellColumns = 1;
		m_iCellRow = 0;
		m_iCellColumn = 0;

		m_iCellHeight = 1.0f;
		m_iCellWidth = 1.0f;
	}
	
	public WeaponSprite(Texture2D spriteImage)
	{
		setPosition( 0, 0 );
		setVelocity( 0, 0 );
		
		// Set the image
		setImage( spriteImage );	
		setFrameTick(0);
		setFrameDelay(80);
		setNumCellRows( 2 );
		setNumCellColumns( 4 );
		
		setVisible( true );
		
		setType( PlayingGameScreen.WEAPON );
	}
	
	/**
	 * Returns to the first cell and clears the frame timer so the animation restarts from the
	 * beginning.
	 */
	public void reset()
	{
		setCellRow( 0 );
	    setCellColumn( 0 );	
	    m_frameTick = 0;
	}
}
