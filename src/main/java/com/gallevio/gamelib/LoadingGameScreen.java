/*
 * Shows a loading screen: it draws a centered animated sprite every frame and, once a second of
 * frame time has passed, calls its LoadingListener one time with the stored parameter, on the GL
 * thread with that frame's gl. After the sprite it draws any windows and dialogs through the base
 * render. Both constructors call load(), which builds the Vectors and loads the sprite texture.
 * Calling setLoadingListener resets the timer and the fired flag, so a new listener fires after
 * another full second.
 */
package com.gallevio.gamelib;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public class LoadingGameScreen extends GameScreen  {
    protected Texture2D m_imgProcessSprite;

    protected LoadingListener m_loadingListener;
    protected String          m_loadingListenerParam;
    
    protected LoadingProcessSprite m_processSprite;
    
    protected long      m_tick;
    protected boolean   m_callBackCalled;
    
    public LoadingGameScreen(GameRenderer gameView) {
        super(gameView);
        
        // With a null listener the sprite still animates, but no callback is made.
        setLoadingListener(null, null);

        load();
    }
    
    public LoadingGameScreen(GameRenderer gameView, LoadingListener loadingListener, String loadingListenerParam) {
        super(gameView);
        
        setLoadingListener(loadingListener, loadingListenerParam);

        load();
    }
    
    @Override
    public void load() {
        super.load();
        // GameRenderer also calls loadTextures after the GL surface changes, to rebuild the
        // texture.
        loadTextures();
        
        m_callBackCalled = false;
    }
    
    @Override
    public void loadTextures()
    {
        // Load the loading animation sprite and center it on screen
        m_imgProcessSprite = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "loadingprocess.cpf"));

        m_processSprite = new LoadingProcessSprite(m_imgProcessSprite);
        m_processSprite.reset();
        // Centers the sprite; for example, a backing width of 480 and a sprite width of 64 give x
        // = 208.
        m_processSprite.setPosition((NvUtils.m_backingWidth - m_processSprite.width()) / 2.0f,
                                    (NvUtils.m_backingHeight - m_processSprite.height()) / 2.0f);
    }

    @Override
    public void unload( GL10 gl ) {
        // Releases the sprite texture through gl before the base class clears the Vectors.
        if (m_imgProcessSprite != null) {
            m_imgProcessSprite.release(gl);
            m_imgProcessSprite = null;
        }
        
        super.unload(gl);
    }

    public void setLoadingListener(LoadingListener loadingListener, String loadingListenerParam) {
        m_loadingListener = loadingListener;
        m_loadingListenerParam = loadingListenerParam;
        
        m_tick = 0;
        m_callBackCalled = false;
    }
    
    @Override
    public void render(GL10 gl, long delta) {
        m_gameView.drawBlackTextureWithAlpha(gl, NvPoint.make(0, 0), 0.0f);
        
        m_processSprite.update(delta);
        
        m_processSprite.render(gl);
        
        // m_tick goes back to 0 each time it reaches 1000, but the callback fires only on the
        // first crossing; with 20 ms frames that happens on the 50th frame.
        m_tick += delta;
        
        if (m_tick >= 1000) {
            m_tick = 0;
            if (m_callBackCalled == false) {
                if (m_loadingListener != null) {
                    m_loadingListener.onLoading(gl, m_loadingListenerParam);
                }
                
                m_callBackCalled = true;
            }
        }

        // The base render draws windows and dialogs on top of the sprite, unless m_loadingTextures
        // is set.
        super.render(gl, delta);
    }

    /**
     * Adds nothing of its own; touches follow the base dialog-then-window routing.
     */
    @Override
    public boolean touchesBegan( MotionEvent event )     {
        return super.touchesBegan(event);
    }
    
    @Override
    public boolean touchesMoved(MotionEvent event) {
        return super.touchesMoved(event); 
    }

    @Override
    public boolean touchesEnded(MotionEvent event) {
        return super.touchesEnded(event); 
    }

    @Override
    public boolean touchesCancelled( MotionEvent event ) {
        return super.touchesCancelled(event);
    }
}
