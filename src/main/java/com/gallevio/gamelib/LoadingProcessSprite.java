/*
 * Animates a loading indicator by stepping through a 2-row by 4-column grid of cells in one
 * texture. It advances one cell each time more than 60 ticks have built up, and after the eighth
 * cell it wraps back to the first.
 */
package com.gallevio.gamelib;

public class LoadingProcessSprite extends NvSprite {
	public LoadingProcessSprite(final Texture2D uiImage) {
		super(uiImage);
		
		setFrameTick(0L);
		setFrameDelay(60L);
		setVisible(true);
		setAlive(true);
		
		setNumCellRows(2);
		setNumCellColumns(4);
		reset();
	}
	
	public void reset() {
		setFrameTick(0L);
		setAlive(true);
		setVisible(true);
		setCellRow(0);
		setCellColumn(0);
	}

	@Override
	public void update(long deltaTick) {
		super.update(deltaTick);
		
		m_frameTick += deltaTick;
		// The tick count is reset to zero rather than reduced by the delay, so any time beyond the
		// delay is dropped at each step.
		if (m_frameTick > m_frameDelay) {
			m_iCellColumn ++;
			if (m_iCellColumn >= m_iNumCellColumns) {
				m_iCellColumn = 0;
				m_iCellRow ++;
				if (m_iCellRow >= m_iNumCellRows) {
					m_iCellColumn = 0;
					m_iCellRow = 0;
				}
			}
			
			m_frameTick = 0;
		}
	}
}
