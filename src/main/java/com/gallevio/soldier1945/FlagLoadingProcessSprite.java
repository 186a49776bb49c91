/*
 * Plays a loading animation from a four-row flag image, moving to the next row each time more than
 * 1000 ms of update time has built up.
 */
package com.gallevio.soldier1945;

import com.gallevio.gamelib.LoadingProcessSprite;
import com.gallevio.gamelib.Texture2D;

public class FlagLoadingProcessSprite extends LoadingProcessSprite
{
	public FlagLoadingProcessSprite (Texture2D flagImage)
	{
		super (flagImage);
		setPosition(0, 0);
		setVelocity(0, 0);
		setImage(flagImage);
		setFrameTick(0);
		setFrameDelay(1000);
		
        setNumCellRows(4);
        setNumCellColumns(1);
        
		setVisible(true);
	}
	
	public void reset()
	{
        setCellRow(0);
        setCellColumn(0);
        m_frameTick = 0;
	}
	
    public void update (final long timeDelta)
    {
        super.update (timeDelta);
        m_frameTick += timeDelta;
            if (m_frameTick > m_frameDelay) {
                m_frameTick = 0;
                onWaving ();
            }
    }
    
    private void onWaving ()
    {
        // Row 3 wraps to row 0, so the rows cycle 0, 1, 2, 3, 0.
        int nNewRow = (m_iCellRow + 1);
        if (nNewRow == 4)
    	    nNewRow = 0;
        m_iCellRow = nNewRow;
    }
}
