/*
 * Base game screen that holds windows and dialogs in Vectors, draws them each frame and passes
 * touches to them. load() creates the Vectors and must run before the insert and touch methods are
 * used; unload empties them and sets them to null. Dialogs are kept sorted by ascending zOrder, so
 * the newest dialog sits at index 0. Rendering goes from the last index to the first, while touch
 * testing goes from the first index to the last, so whatever is drawn on top is tested first.
 */
package com.gallevio.gamelib;

import android.view.MotionEvent;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * This is the base class of screens of the game
 * <p>
 */
public class GameScreen {
    /**
     * All game windows on this screen.
     */
    public Vector<NvWindow> m_windows = null;
    /**
     * All game dialogs on this screen.
     */
    public Vector<NvDialog> m_dialogs = null;

    // Current loading textures status
    protected boolean m_loadingTextures;

    /**
     * Renderer used for the dimming overlay behind dialogs.
     */
    public GameRenderer m_gameView = null;
    
    /**
     * The Vectors stay null until load() runs.
     */
    public GameScreen(GameRenderer gameView) {
        m_loadingTextures = false;
        m_gameView = gameView;
    }

    public void load() {
        m_windows = new Vector<NvWindow>();
        m_dialogs = new Vector<NvDialog>();
    }
    
    public void loadTextures()
    {
        
    }
    
    /**
     * gl is not used here; subclasses override this to release GL textures and then call this
     * method.
     */
    public void unload( GL10 gl ) {
        if (m_windows != null) {
            if (m_windows.size() > 0) {
                m_windows.removeAllElements();
            }
            
            m_windows = null;
        }
        
        if (m_dialogs != null) {
            if (m_dialogs.size() > 0) {
                m_dialogs.removeAllElements();
            }
            
            m_dialogs = null;
        }
    }
    
    public void onAppear()
    {
        
    }

    public void onDisappear()
    {
        
    }
    
    public void onPause() {
        
    }
    
    public void onResume() {
        
    }

    /**
     * Appended at the end, so the window is drawn beneath earlier windows and is hit-tested after
     * them.
     */
    public boolean insertWindow(NvWindow pNewWindow) {
        m_windows.addElement(pNewWindow);
        
        return true;
    }

    /**
     * The z value is 100 minus the current count. First dialog: z 100, list [100]. Second: z 99,
     * and since 100 >= 99 it goes in at index 0, giving [99,100]. Each new dialog therefore lands
     * first, drawn on top and tested first.
     */
    public boolean insertDialog(NvDialog pNewDialog) {
        int maximumNumberOfDialogs = 100;
        pNewDialog.setZOrder(maximumNumberOfDialogs - m_dialogs.size());
        
        for (int i = 0; i < m_dialogs.size(); i++) {
            NvDialog pWnd = m_dialogs.elementAt(i);

            if (pWnd.zOrder() >= pNewDialog.zOrder()) {
                m_dialogs.insertElementAt(pNewDialog, i);

                return true;
            }
        }
        
        m_dialogs.addElement(pNewDialog);
        
        return true;
    }

    /**
     * Returns the first window whose name matches exactly (case-sensitive via compareTo); null if
     * none match or if the screen is not loaded.
     */
    public NvWindow getWindowByName( String windowName)
    {
        if( m_windows != null )
        {
            for(int i=0; i<m_windows.size(); i++)
            {
                NvWindow pWindow = m_windows.elementAt(i);
    
                if(pWindow.name().compareTo(windowName) == 0)       return pWindow;
            }
            
            return null;        
        }
        else
            return null;
    }

    /**
     * Same lookup as getWindowByName, applied to dialogs.
     */
    public NvDialog getDialogByName(String dialogName) {
        if (m_dialogs != null) {
            for (int i = 0; i < m_dialogs.size(); i++) {
                NvDialog pDialog = m_dialogs.elementAt(i);
    
                if (pDialog.name().compareTo(dialogName) == 0) return pDialog;
            }
            
            return null;
        }
        else {
            return null;
        }
    }

    /**
     * All windows are drawn before any dialog, so dialogs always appear above windows.
     */
    public void render(GL10 gl, long delta) {
        // Rendering all renderable widgets
        if (m_loadingTextures)
        {
            return;
        }
        
        if (m_windows != null) {
            for (int i = m_windows.size() - 1; i >= 0; i--) {
                NvWindow window = m_windows.elementAt(i);
                
                if (window != null)  {
                    window.update(delta);
                    window.render(gl);
                }
            }
        }

        if (m_dialogs != null) {
            for (int i = m_dialogs.size() - 1; i >= 0; i--) {
                NvDialog dialog = m_dialogs.elementAt(i);

                if (dialog != null) {
                    // dim the background behind the dialog
                    if (dialog.visible() &&
                        dialog.enabled() &&
                        dialog.isBlackenedBackground()) {
                        m_gameView.drawBlackTextureWithAlpha(gl, NvPoint.make(0, 0), 0.5f);
                    }
                    
                    dialog.update(delta);
                    dialog.render(gl);
                }
            }
        }
    }

    /**
     * Only one pointer is handled, with id 0. The first enabled, visible dialog acts as modal: its
     * press result is returned whether or not it was hit, and no window sees the touch. Otherwise
     * the first window whose press returns true consumes the touch.
     */
    public boolean touchesBegan( MotionEvent event ) {
        float x = event.getX();
        float y = event.getY();
        
        NvPoint location = GameRenderer.devicePointToGamePoint( NvPoint.make(x, y) );
                    
        //
        int pointerId = 0;
        
        //
        for (int i = 0; i < m_dialogs.size(); i++) {
            NvDialog dialog = m_dialogs.elementAt(i);
            
            if (dialog.enabled() &&
                dialog.visible()) {
                return dialog.press(pointerId, location);
            }
        }

        for (int i = 0; i < m_windows.size(); i++) {
            NvWindow window = m_windows.elementAt(i);           

            if ( window.press(pointerId, location) ) {
                return true;
            }
        }
       
        return false;
    }

    /**
     * Routes moves with the same dialog-first, modal rule as touchesBegan.
     */
    public boolean touchesMoved( MotionEvent event ) {
        float x = event.getX();
        float y = event.getY();
        
        NvPoint location = GameRenderer.devicePointToGamePoint( NvPoint.make(x, y) );
                
        //
        int pointerId = 0;
        
        //
        for (int i = 0; i < m_dialogs.size(); i++) {
            NvDialog dialog = m_dialogs.elementAt(i);
            
            if (dialog.enabled() &&
                dialog.visible()) {
                return dialog.move(pointerId, location);
            }
        }

        for (int i = 0; i < m_windows.size(); i++) {
            NvWindow window = m_windows.elementAt(i);           
            
            if ( window.move(pointerId, location) ) {
                return true;
            }
        }
       
        return false;
    }

    /**
     * Routes releases with the same dialog-first, modal rule as touchesBegan.
     */
    public boolean touchesEnded( MotionEvent event ) {
        float x = event.getX();
        float y = event.getY();
        
        NvPoint location = GameRenderer.devicePointToGamePoint( NvPoint.make(x, y) );
        
        //
        int pointerId = 0;
        
        //
        for (int i = 0; i < m_dialogs.size(); i++) {
            NvDialog dialog = m_dialogs.elementAt(i);
            
            if (dialog.enabled() &&
                dialog.visible()) {
                return dialog.release(pointerId, location);
            }
        }

        for (int i = 0; i < m_windows.size(); i++) {
            NvWindow window = m_windows.elementAt(i);           
            
            if ( window.release(pointerId, location) ) {
                return true;
            }
        }
       
        return false;
    }

    /**
     * Nothing is forwarded on cancel; it always reports the event as unhandled.
     */
    public boolean touchesCancelled( MotionEvent event ) {
        return false;
    }
}
