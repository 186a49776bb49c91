package com.gallevio.soldier1945;

import android.view.MotionEvent;

import com.gallevio.gamelib.GameRenderer;
import com.gallevio.gamelib.GameScreen;
import com.gallevio.gamelib.NvDialogAnimListener;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.NvWindow;
import com.gallevio.gamelib.NvWindowTouchListener;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

/**
 * @file LogoGameScreen.java
 * Description: This is the logo screen of the game, shown for a few seconds before the title screen is loaded
 */

public class LogoGameScreen extends GameScreen implements
NvWindowTouchListener,
NvDialogAnimListener
{
	// Image of the logo
	private Texture2D					m_imgLogo;
	
	/**
	 * Makes sure the title screen is requested only once, even though m_tick keeps cycling every
	 * 3000.
	 */
	private boolean						m_callBackCalled;
	
	// Time the logo has been shown, used to decide when to load the title screen
	private long 						m_tick;
	
	// Constructor of the class needs an reference to the gamerenerer
	public LogoGameScreen(GameRenderer gameView) {
		// The base constructor runs first, so m_gameView is set before load() reads its context.
		super (gameView);
		load();
	}

	@Override
	/**
	 * Loads this class
	 * if the gameclass is overridden, the method "loadTextures" should be implemented and "load" should be a copy of this method body
	 * This method gets inherited by the subclasses of this class
	 */
	public void load() {
		super.load();
		
		// Must follow super.load(), because loadTextures reads m_gameView.m_context.
		loadTextures();

		m_callBackCalled = false;
		m_tick = 0;
	}
	
	// ===================================================//
	// GameScreen Overriden Methods
	// ===================================================//
	/**
	 * @see com.gallevio.gamelib.GameScreen#loadTextures()
	 */
	@Override
	public void loadTextures () {
		
		m_imgLogo   	 = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "logo.cpf"));
	}

	@Override
	/**
	 * Destructor method
	 * contains calls to the destructor methods of objects allocated in this class and gets inherited in subclasses
	 * @param gl instance of GL10 wich represents OpenGL context
	 */
	public void unload(GL10 gl) {
		// The null check plus clearing the field means a second unload call skips the release.
		if(m_imgLogo != null) {
			m_imgLogo.release(gl);
			m_imgLogo = null;
		}

		super.unload(gl);
	}

	@Override
	public void onAppear() {
		
	}

	@Override
	public void onDisappear() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	// ===================================================//
	// Scene Object Methods
	// ===================================================//

	/**
	 * Renders objects in game scene
	 * @param gl instance of GL10 wich represents OpenGL context
	 */
	@Override
	public void render (GL10 gl, long deltaTime) {
		// Drawn first so the logo is painted over it.
		m_gameView.drawBlackTextureWithAlpha (gl, NvPoint.make (0, 0), 0);
		
		// Centres the logo; for example a 480 wide backing with a 256 wide logo gives x = (480 -
		// 256) / 2 = 112.
		m_imgLogo.drawAtPoint(gl, NvPoint.make ( ( NvUtils.m_backingWidth  - m_imgLogo.getWidth()  ) / 2.0f, ( NvUtils.m_backingHeight - m_imgLogo.getHeight() ) / 2.0f ) );

		// Accumulated deltaTime; 3000 matches a three second display if deltaTime is in
		// milliseconds.
		m_tick += deltaTime;
		
		if (m_tick >= 3000) {
			// The timer wraps instead of stopping, so later passes land here again and only the
			// flag blocks a repeat load.
			m_tick  = 0 ;
			
			if  ( ! m_callBackCalled )
			{
				// Assumes this screen is only created by a Soldier1945GameRenderer; any other
				// renderer throws ClassCastException here.
				((Soldier1945GameRenderer) m_gameView).loadTitleScreen(); 
				m_callBackCalled = true;	
			}
		}
		super.render(gl, deltaTime);
	}

	// ===================================================//
	// Input methods
	// ===================================================//
	
	/**
	 * Handles on touch down event
	 * @param event current MotionEvent that called this method
	 */	
	@Override
	public boolean touchesBegan(MotionEvent event) {
		return super.touchesBegan(event);
	}

	/**
	 * Handles on touch move event
	 * @param event current MotionEvent that called this method
	 */	
	@Override
	public boolean touchesMoved(MotionEvent event) {
		return super.touchesMoved(event);
	}

	/**
	 * Handles on touch end event
	 * @param event current MotionEvent that called this method
	 */	
	@Override
	public boolean touchesEnded(MotionEvent event) {
		return super.touchesEnded(event);
	}

	/**
	 * Handle on touch cancel event
	 * @param event current MotionEvent that called this method
	 */	
	@Override
	public boolean touchesCancelled(MotionEvent event) {
		return super.touchesCancelled(event);
	}

	/**
	 * Method that responds to the touch of a button (cell  or other user interface element in this case -aka "window"-)
	 * This method gets called by the window group in the game scene
	 * The name variable serves as identifier for the element that recived the touch
	 * @param window instance of the new NvWindow class that displays the element that recived the touch in the user interface
	 * @param name String that identfies the element that recived the touch
	 */
	@Override
	public void onNvWindowTouchPressed(NvWindow window, String name) {
		
	}

	/**
	 * Method that responds to the release of a button (cell  or other user interface element in this case -aka "window"-)
	 * after of recieving a touch
	 * This method gets called by the window group in the game scene
	 * The name variable serves as identifier for the element that recived the touch 
	 * @param window instance of the new NvWindow class that displays the element that recived the touch in the user interface
	 * @param name String that identfies the element that recived the touch
	 */
	@Override
	public void onNvWindowTouchReleased(NvWindow window, String name) {
		
	}
	
	/**
	 * Method that responds to the end of an animation 
	 * This method gets called by the window group in the game scene
	 * The name variable serves as identifier for the element that recived the touch 
	 * @param window instance of the new NvWindow class that displays the element that recived the touch in the user interface
	 * @param name String that identfies the element that recived the touch
	 */
	@Override
	public void onAnimFinished(NvWindow window, String name) {
		
	}
}
