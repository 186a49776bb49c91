/*
 * Drives the game loop as the GL renderer. onDrawFrame measures the milliseconds since the last
 * frame, draws the current GameScreen and then a black fade overlay, and sleeps to hold about FPS
 * frames a second. setGameScreen starts a fade: the overlay alpha rises to 1 over a second, the
 * screens are swapped while the frame is fully black, and the alpha falls back to 0. Touches
 * coming from the view reach the current screen only while no fade runs. At startup a
 * LoadingGameScreen is shown, and its "init" callback runs onInitGame once on a timer thread.
 */
package com.gallevio.gamelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class acts as the controller for the game. This manages rendering.
 */
public class GameRenderer implements GLSurfaceView.Renderer, LoadingListener {
    /**
     * Used by screens to load assets, as LoadingGameScreen does through m_gameView.m_context.
     */
    public Context m_context;
    
    public static final float WORLD_GRAVITY = 0.1f;  // set it with the game design
    /**
     * Set by each constructor, so getInstance returns the most recently constructed renderer.
     */
    protected static GameRenderer m_instance = null;
    
    /**
     * While true, GameGLSurfaceView stops passing touches on.
     */
    public boolean        m_bShowingAd = false;
    
    /**
     * 1000 / 50 gives a target of 20 ms per frame.
     */
    protected final byte FPS = 50;

    protected long m_lFrameTickDiff;
    protected long m_desiredFrameTickDiff;
    protected long m_oldFrameTick;
    
    /**
     * Set on the timer thread once onInitGame returns; onSurfaceChanged uses it to choose between
     * restarting the loading screen and reloading textures.
     */
    protected boolean m_bInitialized;
    
    // screen variables
    protected LoadingGameScreen m_loadingGameScreen;
    protected GameScreen m_currentGameScreen;
    protected GameScreen m_nextGameScreen;
        
    // fading variables
    public static final int kFadeStatus_None = 0;
    public static final int kFadeStatus_In = 1;
    public static final int kFadeStatus_Out = 2;    

    /**
     * One of the kFadeStatus_ constants.
     */
    protected int m_fadeStatus;
    protected Texture2D m_imgBlack;
    /**
     * Milliseconds into the fade: it counts up from 0 while fading in and down from 1000 while
     * fading out.
     */
    protected long m_tick;
    
    /**
     * Creates the full-screen black texture used for fading.
     */
    protected void createBlackTexture() {
        // The bitmap is RGB_565, which stores no alpha, so the texture is black and all of its
        // translucency comes from the color set in drawBlackTextureWithAlpha.
        Bitmap bitmapBlack = Bitmap.createBitmap((int)NvUtils.m_backingWidth, (int)NvUtils.m_backingHeight, Bitmap.Config.RGB_565);
        
        Canvas canvas = new Canvas(bitmapBlack);
        Paint  paint = new Paint();
        
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x00000000);
        canvas.drawRect(new Rect(0, 0, (int)NvUtils.m_backingWidth, (int)NvUtils.m_backingHeight), paint);
        
        m_imgBlack = new Texture2D(bitmapBlack);
    }
    
    public static GameRenderer getInstance() {
        return m_instance;
    }

    /**
     * Sets up only frame timing; the black texture and the loading screen come later from
     * onSurfaceChanged, because m_bInitialized is still false then.
     */
    public GameRenderer() {
        m_instance = this;
        
        m_lFrameTickDiff = 0;
        m_desiredFrameTickDiff = 1000 / FPS;    // define it with FPS
        m_oldFrameTick = System.currentTimeMillis();
        m_bInitialized = false;
    }

    public GameRenderer(Context context){
        m_instance = this;
        
        m_lFrameTickDiff = 0;
        m_desiredFrameTickDiff = 1000 / FPS;    // define it with FPS
        m_oldFrameTick = System.currentTimeMillis();
        m_bInitialized = false;
        
        m_context = context;
        
        // Uses the NvUtils backing size as it stands now; onSurfaceChanged rebuilds the texture
        // for the real surface size.
        createBlackTexture();
        
        //
        // Start to load initial graphics and resources
        m_loadingGameScreen = new LoadingGameScreen(GameRenderer.this);
        // The loading screen calls onLoading(gl, "init") once, after about a second of rendered
        // time.
        m_loadingGameScreen.setLoadingListener(GameRenderer.this, "init");

        // init variables
        m_currentGameScreen = m_loadingGameScreen;
        m_nextGameScreen = null;
        m_fadeStatus = kFadeStatus_None;
        
        m_tick = 0;
    }
    
    public void pause(){
    }
    
    public void resume(){
    }
    
    public void releaseMe() {
    }
    
    /**
     * Subclasses put game setup here; it runs on the Timer's thread, not on the GL thread.
     */
    protected void onInitGame(){
        // for override
    }

    /**
     * Only "init" is acted on (case-insensitive); any other name does nothing. The 10 ms timer
     * moves onInitGame off the GL thread, and the m_bInitialized check stops a second run once the
     * first has finished.
     */
    public void onLoading(GL10 gl, String screenName) {
        if( screenName.equalsIgnoreCase("init") ) {
            final Timer timer = new Timer();
            TimerTask updateTask = new TimerTask() {
                public void run() {
                    if (!m_bInitialized) {
                        onInitGame();
                        m_bInitialized = true;
                    }
                    // one run only: the timer's thread ends with it
                    timer.cancel();
                }
            };
                        
            timer.schedule(updateTask, 10);
        }
    }
    
    public void playSound(int soundResourceID)  {
    }

    /**
     * The screen is drawn first so the fade overlay ends up on top of it.
     */
    private void renderAll(GL10 gl, long delta) {
        if (m_currentGameScreen != null) {
            m_currentGameScreen.render(gl, delta);
        }
        
        onFading(gl, delta);
    }

    /**
     * The alpha is taken from m_tick before delta is added. With 20 ms frames the fade-in shows 0,
     * 0.02, …, 1.0, and the next frame (tick 1020, alpha 1.02) clamps to 1 and swaps screens. The
     * fade-out then shows 1.0 down to 0.0 and ends when the alpha first goes below 0.
     */
    public void onFading(GL10 gl, long delta) {
        int fadeInDuration = 1000;
        int fadeOutDuration = 1000;
        
        if (m_fadeStatus == kFadeStatus_In) {
            float dAlpha = m_tick / (float) fadeInDuration;

            m_tick += delta;
            
            if (dAlpha > 1.0f) {
                dAlpha = 1.0f;
                
                // Starting the fade-out at exactly 1000 makes it begin from a fully black frame.
                m_tick = fadeInDuration;
                m_fadeStatus = kFadeStatus_Out;

                GameScreen previousgameScreen = m_currentGameScreen;
                
                m_currentGameScreen = m_nextGameScreen;
                
                if (previousgameScreen != null) {
                    previousgameScreen.onDisappear();
                    
                    // The loading screen is kept loaded rather than unloaded, because
                    // onSurfaceChanged may reload and reuse it.
                    if (previousgameScreen != m_loadingGameScreen) {
                        previousgameScreen.unload(gl);
                        System.gc();
                    }
                    
                }
                
                // The new screen appears during a fully black frame, before the fade-out reveals
                // it.
                if (m_currentGameScreen != null) {
                    m_currentGameScreen.onAppear();
                }
            }
            
            drawBlackTextureWithAlpha(gl, NvPoint.make(0, 0), dAlpha);
        }
        else if (m_fadeStatus == kFadeStatus_Out) {
            float dAlpha = m_tick / (float) fadeOutDuration;
            
            m_tick -= delta;
            
            if (dAlpha < 0.0f) {
                dAlpha = 0.0f;
                
                // Clearing the pending screen only here means setGameScreen ignores the same
                // screen until the whole transition has ended.
                m_nextGameScreen = null;
                
                m_fadeStatus = kFadeStatus_None;
            }
            
            drawBlackTextureWithAlpha(gl, NvPoint.make(0, 0), dAlpha);
        }
    }
    
    /**
     * All four color components are set to dAlpha to match the premultiplied blend ONE,
     * ONE_MINUS_SRC_ALPHA. The color is reset to opaque white afterwards so that later textured
     * draws are not tinted.
     */
    public void drawBlackTextureWithAlpha(GL10 gl, NvPoint pt, float dAlpha) {
        if (m_imgBlack != null) {
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

            gl.glColor4f(dAlpha, dAlpha, dAlpha, dAlpha);

            m_imgBlack.drawAtPoint(gl, pt);
            
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /**
     * Ignores null and the screen that is already pending. Any other call restarts the fade-in
     * from tick 0, so a call during a fade-out snaps the overlay to alpha 0 and fades it in again.
     */
    public void setGameScreen(GameScreen newGameScreen) {
        if (m_nextGameScreen == newGameScreen   ||
            newGameScreen == null)  return;
        
        m_nextGameScreen = newGameScreen;
        m_fadeStatus = kFadeStatus_In;  // Fade in
        m_tick = 0;
    }

    /** onSurfaceCreated() is called to setup our instance of OpenGL before anything is called */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Remove any dithering
        gl.glDisable(GL10.GL_DITHER);

        // Gives up perspective-correction quality for speed; the ortho 2D projection has no
        // perspective to correct.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        
        this.initGLDefaultValues(gl);
    }


    /** Sets up the viewport and orthographic projection */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) 
    {
        // Setup our viewport
        gl.glViewport(0, 0, width, height);
        // The projection maps one unit to one pixel, with the origin at the bottom-left and y
        // pointing up.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, width, 0, height, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);        
        gl.glLoadIdentity();
        
        // Rebuilt so the overlay covers the new surface size.
        createBlackTexture();
        
        // Before init has finished, the loading screen and the "init" callback are set up again;
        // after init, only the textures of the loading and current screens are reloaded for the
        // new GL surface.
        if (!m_bInitialized) {
            //
            // Start to load initial graphics and resources
            m_loadingGameScreen = new LoadingGameScreen(GameRenderer.this);
            m_loadingGameScreen.setLoadingListener(GameRenderer.this, "init");

            // init variables
            m_currentGameScreen = m_loadingGameScreen;
            m_nextGameScreen = null;
            m_fadeStatus = kFadeStatus_None;
            
            m_tick = 0;
        }
        else {
            if (m_loadingGameScreen != null) {
                m_loadingGameScreen.loadTextures();
            }
            if (m_currentGameScreen != null) {
                m_currentGameScreen.loadTextures();
            }
        }
    }

    /** Standard GLSurfaceView.Renderer callback to draw a frame */
    @Override
    public void onDrawFrame(GL10 gl) {
        // The first frame's delta includes all the time since the constructor ran.
        long newFrameTick = System.currentTimeMillis();
        m_lFrameTickDiff = newFrameTick - m_oldFrameTick;
        
        m_oldFrameTick = newFrameTick;

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
        // The push and pop keep modelview changes made by screens from building up across frames.
        gl.glPushMatrix();
        
        renderAll(gl, m_lFrameTickDiff);

        gl.glPopMatrix();
        
        // This is the interval between the starts of two frames, so it includes any sleep taken in
        // the previous frame. For example, a 12 ms interval sleeps 8 ms, while an interval of 20
        // ms or more only yields.
        long timeElapsed = m_lFrameTickDiff;
        if (timeElapsed < m_desiredFrameTickDiff) {
            synchronized (this) {
                try {
                    
                    Thread.sleep(m_desiredFrameTickDiff - timeElapsed);
                } catch (InterruptedException ex) {
                }
            }
        } else {
            // Defer to system to allow other threads to run,
            Thread.yield();
        }
    }

    /** Sets the default GL state for 2D rendering */
    private void initGLDefaultValues(GL10 gl){

        this.setAlphaBlending(gl, true);
        
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // We don't use depth-test, if satisfied, we must enable this and do something
        this.setDepthTest(gl, false);
        
        // Forbid Lighting
        gl.glDisable( GL10.GL_LIGHTING);
        
        // Flat shading uses a single color per primitive; the default would be GL_SMOOTH.
        gl.glShadeModel(GL10.GL_FLAT); // default GL_SMOOTH

        // Set the background color to black ( r, g, b, a )
        gl.glClearColor(0f, 0f, 0f, 1.0f);

        // Disable alpha test
        gl.glDisable(GL10.GL_ALPHA_TEST);
    }
    
    public void setAlphaBlending(GL10 gl, boolean alphaBlending){
       if(alphaBlending){
           gl.glEnable(GL10.GL_BLEND);
       }
       else
       {
           gl.glDisable(GL10.GL_BLEND);
       }
   }
    
    public void setDepthTest(GL10 gl, boolean enabled) {
        if (enabled)
            gl.glEnable(GL10.GL_DEPTH_TEST);
        else
            gl.glDisable(GL10.GL_DEPTH_TEST);
    }
    
    public void setTexture2D(GL10 gl, boolean enabled){
        if(enabled)
            gl.glEnable(GL10.GL_TEXTURE_2D);
        else
            gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /* Events handlers */
    
    public boolean touchesBegan(MotionEvent ev) {
        // Touches are refused during any fade, so no input can reach a screen while screens are
        // being swapped.
        if (m_fadeStatus != kFadeStatus_None)   return false; // Fading status
        
        if (m_currentGameScreen != null) {
            return m_currentGameScreen.touchesBegan(ev);
        }
        
        return false;
    }

    public boolean touchesMoved(MotionEvent ev) {
        if (m_fadeStatus != kFadeStatus_None)   return false; // Fading status
        
        if (m_currentGameScreen != null) {
            return m_currentGameScreen.touchesMoved(ev);
        }
        
        return false;
    }

    public boolean touchesEnded(MotionEvent ev) {
        if (m_fadeStatus != kFadeStatus_None)   return false; // Fading status
        
        if (m_currentGameScreen != null) {
            return m_currentGameScreen.touchesEnded(ev);
        }
        
        return false;
    }

    public boolean touchesCancelled(MotionEvent ev) {
        if (m_fadeStatus != kFadeStatus_None)   return false; // Fading status
        
        if (m_currentGameScreen != null) {
            return m_currentGameScreen.touchesCancelled(ev);
        }
        
        return false;
    }
    
    /**
     * Divides by the device scale factors; for example, a device x of 640 with a factor of 2
     * becomes game x 320.
     */
    public static NvPoint devicePointToGamePoint(NvPoint ptDevice) {
        NvPoint ptGame = NvPoint.make(ptDevice.x / NvUtils.m_deviceScaleFactorX, ptDevice.y / NvUtils.m_deviceScaleFactorY);
        
        return ptGame;
    }

}
