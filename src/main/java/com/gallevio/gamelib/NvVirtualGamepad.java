/*
 * Builds an on-screen gamepad: a background window pinned near the bottom-left of the backing
 * surface, four direction buttons laid over it, and three action buttons placed relative to the
 * pad near the bottom-right. The pad registers itself as both touch listener and button listener
 * of each child, and relays their events to a single NvVirtualGamepadListener. Touch input is
 * offered to the buttons in list order, and the first one that claims it ends the search. Button
 * indices, the name table and the Virtual* constants share one order, which resetResource and the
 * per-index accessors rely on.
 */
package com.gallevio.gamelib;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class NvVirtualGamepad extends NvWindow implements NvWindowTouchListener, NvButtonListener
{
	public static final int VirtualGamepadLeft              = 0;
	public static final int VirtualGamepadRight             = 1;
	public static final int VirtualGamepadTop               = 2;
	public static final int VirtualGamepadDown              = 3;
	public static final int VirtualGamepadA                 = 4;
	public static final int VirtualGamepadB                 = 5;
	public static final int VirtualGamepadC                 = 6;
	/**
	 * Indexed by the Virtual* constants; none of these names equals the pad's own name, which the
	 * touch callbacks use to tell buttons from the pad.
	 */
	public static final String[] m_buttonNames =
	{
		"VGamepadLeft", 
		"VGamepadRight", 
		"VGamepadTop", 
		"VGamepadDown",
		"VGamepadA", 
		"VGamepadB",
		"VGamepadC" 
	};
	
	private NvVirtualGamepadListener m_vgamepadTarget;
	
	/**
	 * Holds the seven buttons in constructor order, so element i is the button whose constant is
	 * i.
	 */
	private Vector<NvVirtualGamepadButton>  m_buttons;
	
	public NvVirtualGamepad(Texture2D imgDirectionBackground, Texture2D imgDirectionButtons, Texture2D imgActionButtons, 
			                NvVirtualGamepadListener vgamepadTarget, NvWindow parentWindow)
    {		
		// The pad itself gets no touch listener; its children report to it instead.
		super(imgDirectionBackground, "NvVirtualGamepad", null, parentWindow);

		m_vgamepadTarget = vgamepadTarget;
		
		final float gameWidth  = NvUtils.m_backingWidth;
		final float gameHeight = NvUtils.m_backingHeight;		
		final int paddingXWidth  = 10;
		final int paddingYHeight = 10;
		final int paddingXWidthDir  = 0;
		final int paddingYHeightDir = 0;
		// Anchors the pad 10 px from the left and bottom edges of the backing surface; for
		// example, a height of 480 with a 160 px background puts it at y = 310.
		setPosition(paddingXWidth, gameHeight - (imgDirectionBackground.getHeight() + paddingYHeight));
		
		m_buttons = new Vector<NvVirtualGamepadButton>();
		m_buttons.removeAllElements();
		
		// Directional gamepad buttons
		// pos: Left
		NvVirtualGamepadButton btnDir = new NvVirtualGamepadButton(imgDirectionButtons, m_buttonNames[VirtualGamepadLeft], this, this);
		// Picks this button's frame from a four-column sheet; render reads the source cell at
		// width() times the column.
		btnDir.setNumCellColumns(4);
		btnDir.setCellColumn(0);		
		btnDir.setButtonListener(this);
		btnDir.reset();
		// Child positions are relative to the pad, because hit tests and rendering add the
		// parent's position; Left sits at x 0, centred vertically.
		btnDir.setPosition(paddingXWidthDir, (height() - btnDir.height()) / 2);
		btnDir.setCollisionRect(0, 0, btnDir.width(), btnDir.height());
		m_buttons.addElement(btnDir);
		
		// pos: Right
		btnDir = new NvVirtualGamepadButton(imgDirectionButtons, m_buttonNames[VirtualGamepadRight], this, this);
		btnDir.setNumCellColumns(4);
		btnDir.setCellColumn(1);
		btnDir.setButtonListener(this);
		btnDir.reset();
		btnDir.setPosition(width() - paddingXWidthDir - btnDir.width(),
			               (height() - btnDir.height()) / 2);
		btnDir.setCollisionRect(0, 0, btnDir.width(), btnDir.height());
		m_buttons.addElement(btnDir);
		
		// pos: Top
		btnDir = new NvVirtualGamepadButton(imgDirectionButtons, m_buttonNames[VirtualGamepadTop], this, this);
		btnDir.setNumCellColumns(4);
		btnDir.setCellColumn(2);
		btnDir.setButtonListener(this);
		btnDir.reset();
		btnDir.setPosition((width() - btnDir.width()) / 2, paddingYHeightDir);
		btnDir.setCollisionRect(0, 0, btnDir.width(), btnDir.height());
		m_buttons.addElement(btnDir);
		
		// pos: Down
		btnDir = new NvVirtualGamepadButton(imgDirectionButtons, m_buttonNames[VirtualGamepadDown], this, this);
		btnDir.setNumCellColumns(4);
		btnDir.setCellColumn(3);
		btnDir.setButtonListener(this);
		btnDir.reset();
		btnDir.setPosition((width() - btnDir.width()) / 2, 
		                     height() - (btnDir.height() + paddingYHeightDir));
		btnDir.setCollisionRect(0, 0, btnDir.width(), btnDir.height());
		m_buttons.addElement(btnDir);
		
		// Action buttons
		// pos: A
		NvVirtualGamepadButton btnAction = new NvVirtualGamepadButton(imgActionButtons, m_buttonNames[VirtualGamepadA], this, this);
		btnAction.setNumCellColumns(3);
		btnAction.setCellColumn(0);
		btnAction.setButtonListener(this);
		btnAction.reset();
		// Subtracting the pad position turns a screen target into a pad-relative one: with width
		// 800, m_x 10 and a 64 px button, bx is 716, so the button's screen left is 726 and its
		// right edge sits 10 px from the screen edge.
		float bx = gameWidth  - m_x - btnAction.width() - paddingXWidth;
		float by = gameHeight - m_y - btnAction.height() - paddingYHeight;
		btnAction.setPosition(bx, by);
		btnAction.setCollisionRect(0, 0, btnAction.width(), btnAction.height());
		m_buttons.addElement(btnAction);
		
		// pos: B
		btnAction = new NvVirtualGamepadButton(imgActionButtons, m_buttonNames[VirtualGamepadB], this, this);
		btnAction.setNumCellColumns(3);
		btnAction.setCellColumn(1);
		btnAction.setButtonListener(this);
		btnAction.reset();
		// B goes one button height plus 20 px above A; C, below, goes one width plus 20 px to A's
		// left.
		btnAction.setPosition(bx, by - btnAction.height() - 20);
		btnAction.setCollisionRect(0, 0, btnAction.width(), btnAction.height());
		m_buttons.addElement(btnAction);
		
		// pos: C
		btnAction = new NvVirtualGamepadButton(imgActionButtons, m_buttonNames[VirtualGamepadC], this, this);
		btnAction.setNumCellColumns(3);
		btnAction.setCellColumn(2);
		btnAction.setButtonListener(this);
		btnAction.reset();
		btnAction.setPosition(bx - btnAction.width() - 20, by);
		btnAction.setCollisionRect(0, 0, btnAction.width(), btnAction.height());
		m_buttons.addElement(btnAction);
		
		// Goes through NvWindow.reset, which calls the overridden setEnabled and so enables every
		// button.
		reset();
    }
	
	public void resetResource(Texture2D imgDirectionBackground, Texture2D imgDirectionButtons, Texture2D imgActionButtons)
	{					
		this.resetImage(imgDirectionBackground);
		
		// The first four buttons are directional, the rest are action buttons
		for (int i = 0; i < m_buttons.size(); ++i)
        {
			NvButton btn = m_buttons.elementAt(i);
			// Relies on insertion order: indices 0 to 3 are the direction buttons.
			if (i < 4) btn.resetImage(imgDirectionButtons);
			else       btn.resetImage(imgActionButtons);
        }
	}
	
	@Override
	public void reset()
	{
		super.reset();
	}
	
	@Override
	public boolean enabled()
	{
		// Returns only the pad's own flag, unlike NvWindow.enabled, which also consults the
		// parent.
		return m_bEnabled;
	}
	@Override
	public void setEnabled(boolean enable)
	{
		// Before m_buttons is assigned, the call changes nothing, not even the pad's own flag.
		if (m_buttons != null)
		{
			m_bEnabled = enable;
    		
    		for (int i = 0; i < m_buttons.size(); ++i)
            {
    			NvButton btn = m_buttons.elementAt(i);
    			btn.setEnabled(enable);
            }
		}
	}
	
	public boolean isButtonEnabled(int btnIndex)
	{
		// btnIndex takes a Virtual* constant; an index outside 0 to 6 makes Vector.elementAt throw
		// ArrayIndexOutOfBoundsException.
		NvButton btn = m_buttons.elementAt(btnIndex);
		return btn.enabled();
	}
	
	public void setButtonEnabled(int btnIndex, boolean enable)
	{
		NvButton btn = m_buttons.elementAt(btnIndex);
		btn.setEnabled(enable);
	}

	public boolean isButtonVisible(int btnIndex)
	{
		NvButton btn = m_buttons.elementAt(btnIndex);
		return btn.visible();
	}
	
	public void setButtonVisible(int btnIndex, boolean visible)
	{
		NvButton btn = m_buttons.elementAt(btnIndex);
		btn.setVisible(visible);
	}

	@Override
	public void onNvWindowTouchPressed(NvWindow window, String name)
	{
		// Events raised for the pad itself are dropped; anything else arriving here is one of the
		// buttons, so the cast holds.
		if (window.name().compareTo("NvVirtualGamepad") != 0)
		{
			NvButton btn = (NvButton)window;
			if (m_vgamepadTarget != null)
			{
				m_vgamepadTarget.gamepadPressed(btn);
			}
		}
	}

	@Override
	public void onNvWindowTouchReleased(NvWindow window, String name)
	{
		if (window.name().compareTo("NvVirtualGamepad") != 0)
		{
			NvButton btn = (NvButton)window;
			if (m_vgamepadTarget != null)
			{
				m_vgamepadTarget.gamepadReleased(btn);
			}
		}
	}

	@Override
	public void buttonPressedOnce(NvButton btn)
	{
		// Reaches the listener only on a button's first press, before that button's gamepadPressed
		// call for the same touch.
		if (m_vgamepadTarget != null)
		{
			m_vgamepadTarget.gamepadPressedOnce(btn);
		}
	}

	@Override
	public boolean press(int pointerId, NvPoint pt)
	{
		boolean result = false;
		if (enabled() && (m_parent == null || m_parent.enabled()))
		{
			// A touch goes to at most one button: the first in list order that claims it.
			for (int i = 0; i < m_buttons.size(); ++i)
			{
				NvButton btn = m_buttons.elementAt(i);
				if (btn.press(pointerId, pt))
				{
					return true;
				}
			}
			
			// Reached only when no button claimed the touch.
			if (m_touchlistener != null && hitTest(pt))
			{
				m_touchlistener.onNvWindowTouchPressed(this, m_strName);
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public boolean move(int pointerId, NvPoint pt)
	{
    	for (int i = 0; i < m_buttons.size(); ++i)
    	{
    		NvButton btn = m_buttons.elementAt(i);
			if (btn.move(pointerId, pt))
			{
				return true;
			}
    	}
		return super.press(pointerId, pt);
	}
	
	@Override
	public boolean release(int pointerId, NvPoint pt)
	{
		boolean result = false;
		if (enabled() && (m_parent == null || m_parent.enabled()))
		{
			for (int i = 0; i < m_buttons.size(); ++i)
			{
    			NvButton btn = m_buttons.elementAt(i);
				if (btn.release(pointerId, pt))
				{
					return true;
				}
			}
			
			if (m_touchlistener != null && hitTest(pt))
			{
				m_touchlistener.onNvWindowTouchReleased(this, m_strName);
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public void render(final GL10 gl)
	{
		if (visible())
		{
			float destX = m_x;
			float destY = m_y;
			if (m_parent != null)
			{
				destX = m_x + m_parent.posX();
				destY = m_y + m_parent.posY();
			}
			
			// The source cell is chosen by the pad's column and row, each scaled by the cell size.
			m_uiImage.bitblt(gl, 
					         NvPoint.make(destX, destY), 
					         NvRect.make(width() * m_iCellColumn, height() * m_iCellRow, width(), height()));
			
			// Buttons are drawn after the background, in list order.
			for (int i = 0; i < m_buttons.size(); ++i)
			{				
				NvButton btn = m_buttons.elementAt(i);
				btn.render(gl);
			}
		}
	}
}
