/*
 * Turns a window into a push button whose look is chosen by cell row: row 0 is idle and row 1 is
 * pressed. When the image has more than two rows, row 2 is locked and row 3 is locked and pressed.
 * press and release share m_bPressed, so the button listener hears buttonPressedOnce only on the
 * first press of a gesture. The touch listener is told on every press or release that hits.
 */
package com.gallevio.gamelib;

public class NvButton extends NvWindow {
	protected NvButtonListener m_buttonListenerTarget;
	protected boolean m_bPressed;
	protected boolean m_locked;
	
	public NvButton(final Texture2D uiImage, final String strName, final NvWindowTouchListener touchlistener, final NvWindow parentWindow) {
		super(uiImage, strName, touchlistener, parentWindow);

		setNumCellRows(2);
		m_bPressed = false;
		m_locked = false;
	}
	
	public void reset() {
		super.reset();
		if (numCellRows() > 2) {
			if (m_locked)
				setCellRow(2);
			else
				setCellRow(0);
		} else {
			setCellRow(0);
		}
		m_bPressed = false;
	}
	
	public void setButtonListener(NvButtonListener buttonListenerTarget) {
		m_buttonListenerTarget = buttonListenerTarget;
	}
	
	public void setEnabled(boolean enable) {
		m_bEnabled = enable;
		// With exactly three rows, row 2 shows the disabled state; with any other row count the
		// image is left as it is.
		if (m_iNumCellRows == 3) {
			if (m_bEnabled)
				setCellRow(0);
			else
				setCellRow(2);
		}
	}
	
	public boolean isLocked() {
		return m_locked;
	}
	
	public void lock(boolean newValue) {		
		m_locked = newValue;
		if (numCellRows() > 2) {
			if (m_locked)
				setCellRow(2);
			else
				setCellRow(0);
		}
	}

	@Override
	public boolean press(int pointerId, NvPoint pt) {
		boolean found = false;
		if (enabled() && (m_parent == null || m_parent.enabled()) && m_touchlistener != null) {
			if (hitTest(pt)) {
				if (!m_bPressed) {
					if (m_buttonListenerTarget != null)
						m_buttonListenerTarget.buttonPressedOnce(this);
					m_bPressed = true;
				}
				if (numCellRows() > 2) {
					if (m_locked)
						setCellRow(3);
					else
						setCellRow(1);
				} else
					setCellRow(1);
				m_touchlistener.onNvWindowTouchPressed(this, m_strName);
				found = true;
			} else {
				// A press outside the button puts back the resting image, so sliding a finger off
				// it clears the pressed look.
				if (numCellRows() > 2) {
					if (m_locked)
						setCellRow(2);
					else
						setCellRow(0);
				} else
					setCellRow(0);
			}
		}
		
		return found;
	}

	@Override
	public boolean release(int pointerId, NvPoint pt) {
		boolean found = false;
		if (enabled() && (m_parent == null || m_parent.enabled()) && m_touchlistener != null) {
			// A release outside the button still counts if a press was recorded, so lifting a
			// finger after dragging off still resets the image and reports the release.
			if (hitTest(pt) || m_bPressed) {
				m_bPressed = false;
				
				if (numCellRows() > 2) {
					if (m_locked)
						setCellRow(2);
					else
						setCellRow(0);
				} else
					setCellRow(0);
				
				m_touchlistener.onNvWindowTouchReleased(this, m_strName);
				found = true;
			}
		}
		
		return found;
	}
}
