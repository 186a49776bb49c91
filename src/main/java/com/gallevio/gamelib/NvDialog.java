/*
 * A dialog window that owns a list of child controls, plus a timed move animation. Controls get
 * touch input before the dialog itself and are drawn after its background. moveTo records start
 * and target positions, and each update while visible moves the dialog in a straight line by
 * elapsed time, then snaps to the target and calls the finish listener. Enabling or disabling the
 * dialog is passed down to every control. A control that handles a press, move or release keeps
 * the event from later controls and from the dialog.
 */
package com.gallevio.gamelib;

import com.gallevio.soldier1945.Soldier1945GameRenderer;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class NvDialog extends NvWindow {
	/**
	 * None means idle; Moving means update is interpolating toward m_moveToPos.
	 */
	public static final int kDialogAnimState_None = -1;
	public static final int kDialogAnimState_Moving = 0;
	
	protected Vector<NvWindow> m_controls;
	protected boolean m_bBlackenedBackground;
	
	protected int m_dialogAnimState;
	protected NvDialogAnimListener m_dialogAnimListener;
	protected String m_onAnimFinishedParam;
	/**
	 * Ticks elapsed in the current move and its total length; their ratio is the interpolation
	 * fraction.
	 */
	protected long m_animTick;
	protected long m_animTime;
	protected NvPoint m_moveFromPos;
	protected NvPoint m_moveToPos;
	
	
	public NvDialog(final Texture2D uiImage, final String strName, final NvWindowTouchListener touchlistener, final NvWindow parentWindow) {
		super(uiImage, strName, touchlistener, parentWindow);
		
		m_controls = new Vector<NvWindow>();
		m_bBlackenedBackground = true;
		
		reset();
	}
	
	public void setBlackenedBackground(boolean newValue) {
		m_bBlackenedBackground = newValue;
	}
	
	public boolean isBlackenedBackground() {
		return m_bBlackenedBackground;
	}
	
	public Vector<NvWindow> controls() { 
		return m_controls; 
	}
	
	public void addControl(NvWindow newControl) {
		m_controls.addElement(newControl);
	}
	
	public void reset() {
		super.reset();
		
		m_dialogAnimState = kDialogAnimState_None;
		m_animTick = 0;
	}
	
	public void moveTo(NvPoint pos, long time, NvDialogAnimListener onFinished, String param, int soundIdx) {
		// A move already in progress is not restarted or redirected; the call is ignored, sound
		// included.
		if (m_dialogAnimState == kDialogAnimState_Moving)
			return;
		
		// A negative sound index means no sound is played.
		if (soundIdx >= 0) {
			Soldier1945GameRenderer.getInstance().playSound(soundIdx);
		}
		
		// The start is the current position, so a move begins from wherever the dialog is now.
		m_moveFromPos = NvPoint.make(m_x, m_y);
		m_moveToPos = pos;
		m_dialogAnimListener = onFinished;
		m_animTick = 0;
		m_animTime = time;
		m_onAnimFinishedParam = param;
		m_dialogAnimState = kDialogAnimState_Moving;
	}
	
	@Override
	public boolean enabled() {
		return m_bEnabled;
	} 
	public void setEnabled(boolean enable) {
		m_bEnabled = enable; 
		// Only controls already added get the new state; addControl does not apply it to later
		// controls.
		for (int i=0; i<m_controls.size(); i++) {
			NvWindow control = m_controls.elementAt(i);
			control.setEnabled(enable);
		}
	}
	
	@Override
	public boolean press(int pointerId, NvPoint pt) {
		boolean bReturn = false;
		
		if (enabled() && (m_parent == null || m_parent.enabled())) {
			// check controls first
			for (int i=0; i<m_controls.size(); i++) {
				// Controls are tried in the order they were added, and the first one that accepts
				// the press wins.
				NvWindow control = m_controls.elementAt(i);
				if (control.press(pointerId, pt)) {
					return true;
				}
			}
			
			// then process touch target itself
	        if (m_touchlistener != null) {
	        	if (hitTest(pt)) {
	        		m_touchlistener.onNvWindowTouchPressed(this, m_strName);
	        		bReturn = true;
	        	}
	        }
		}
		
		return bReturn;
	}
	
	@Override
	public boolean move(int pointerId, NvPoint pt) {
		boolean bReturn = false;
		// first check child controls
		for (int i=0; i<m_controls.size(); i++) {
			// Unlike press and release, move does not check the enabled flags before offering the
			// event to controls.
			NvWindow control = m_controls.elementAt(i);
			if (control.move(pointerId, pt)) {
				return true;	
			}
		}
		
		// and then dialog itself
		bReturn = super.press(pointerId, pt);
		return bReturn;
	}

	@Override
	public boolean release(int pointerId, NvPoint pt) {
		boolean bReturn = false;
		
		if (enabled() && (m_parent == null || m_parent.enabled())) {
			// check controls first
			for (int i=0; i<m_controls.size(); i++) {
				NvWindow control = m_controls.elementAt(i);
				if (control.release(pointerId, pt)) {
					return true;
				}
			}
			
	        if (m_touchlistener != null) {
	        	if (hitTest(pt)) {
	        		m_touchlistener.onNvWindowTouchReleased(this, m_strName);
	        		bReturn = true;
	        	}
	        }
		}
		
		return bReturn;
	}
	
	@Override
	public void update(long deltaTick) {
		super.update(deltaTick);
		
		// The animation pauses while the dialog is hidden, because elapsed time is only added
		// here.
		if (visible()) {
			switch (m_dialogAnimState) {
				case kDialogAnimState_Moving:
					m_animTick += deltaTick;
					if (m_animTick < m_animTime) {
						NvPoint d = NvPoint.make(0, 0);
						d.x = m_moveToPos.x - m_moveFromPos.x;
						d.y = m_moveToPos.y - m_moveFromPos.y;
						
						// For a move from x=0 to x=100 over 500 ticks, after 250 ticks fTime is
						// 0.5 and m_x is 50.
						float fTime = (float)m_animTick / (float)m_animTime;
						m_x = m_moveFromPos.x + d.x * fTime;
						m_y = m_moveFromPos.y + d.y * fTime;
					} else {
						// Once elapsed time reaches m_animTime, the position is set exactly to the
						// target so float rounding cannot leave it short.
						m_x = m_moveToPos.x;
						m_y = m_moveToPos.y;
						m_animTick = 0;
						// The state is cleared before the callback, so the listener can start a
						// new moveTo without it being ignored.
						m_dialogAnimState = kDialogAnimState_None;
						
						// The listener is called only if moveTo was given both a listener and a
						// non-null param.
						if (m_dialogAnimListener != null && m_onAnimFinishedParam != null)
							m_dialogAnimListener.onAnimFinished(this, m_onAnimFinishedParam);
					}
					break;
			}
			
		}
	}

	@Override
	public void render(GL10 gl) {
		if (visible()) {
	       	float destX = m_x;
	       	float destY = m_y;
	       	if (m_parent != null) {
	       		destX = m_x + m_parent.posX();
	       		destY = m_y + m_parent.posY();
	       	}
	       	m_uiImage.bitblt(gl,
	       			NvPoint.make(destX, destY), 
	       			NvRect.make(width() * m_iCellColumn, height() * m_iCellRow, width(), height())
	       			);
	       	
	       	// Controls are drawn after the background so they appear on top of it.
	       	for (int i=0; i<m_controls.size(); i++) {
	       		NvWindow control = m_controls.elementAt(i);
	       		control.render(gl);
	       	}
		}
	}
}
