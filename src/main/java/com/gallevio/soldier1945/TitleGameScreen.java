/*
 * Runs the title screen: it loads the background, font and button textures, places three buttons
 * along the bottom edge and builds a credits dialog that waits hidden above the top of the screen
 * with an OK button. Button presses play a menu sound, and button releases either start the level
 * screen, open a store search, or slide the dialog down to the vertical centre and back up again.
 * When a slide-out named "ok" finishes, the dialog is hidden. loadTextures() rebuilds every
 * texture and reattaches it to the existing windows by their names, so those names must match the
 * ones given in load(). While it runs, m_loadingTextures keeps render() from drawing.
 */
package com.gallevio.soldier1945;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.gallevio.gamelib.GameRenderer;
import com.gallevio.gamelib.GameScreen;
import com.gallevio.gamelib.NvButton;
import com.gallevio.gamelib.NvDialogAnimListener;
import com.gallevio.gamelib.NvFontEx;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.NvWindow;
import com.gallevio.gamelib.NvWindowTouchListener;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

public class TitleGameScreen extends GameScreen implements NvWindowTouchListener, NvDialogAnimListener 
{
	private Texture2D m_bkgImage = null;
	private Texture2D m_startButtonImage = null;
	private Texture2D m_appsButtonImage = null;
	private Texture2D m_aboutButtonImage = null;
	private Texture2D m_dialogImage = null;
	private Texture2D m_gameLogoImage = null;
	private Texture2D m_okButtonImage = null;
	private Texture2D m_fontImage = null;
		
	private NvFontEx m_font = null;
       
	public TitleGameScreen( GameRenderer gameView )
	{
		super( gameView );	
		
		load();
		
	}
	
	public void reset() 
	{
		
	}
	
	public void unload( GL10 gl )
	{		
		// The background image stands in for the whole set, since load() and loadTextures() create
		// all of these textures together; a second call finds it null and skips the releases.
		if ( m_bkgImage != null )
        {
            m_bkgImage.release( gl );
            m_bkgImage = null;
            
            m_startButtonImage.release( gl );
            m_startButtonImage = null;
            
            m_appsButtonImage.release( gl );
            m_appsButtonImage = null;
            
            m_aboutButtonImage.release( gl );
            m_aboutButtonImage = null;
            
            m_dialogImage.release( gl );
            m_dialogImage = null;
            
            m_gameLogoImage.release( gl );
            m_gameLogoImage = null;
            
            m_okButtonImage.release( gl );
            m_okButtonImage = null;
            
            m_fontImage.release( gl );
            m_fontImage = null;
            
            m_font = null;
        }
		
		super.unload( gl );
	}
	
	public void load()
	{		
		super.load();

		// The constructor calls this, so every texture and window exists as soon as the screen is
		// built.
		m_bkgImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/titlebkg.cpf" ) );
		m_startButtonImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/button_start.cpf" ) );
		m_appsButtonImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/button_apps.cpf" ) );
		m_aboutButtonImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/button_about.cpf" ) );
		m_dialogImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/dialogfull.cpf" ) );
		m_gameLogoImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/gamelogo.cpf" ) );
		m_okButtonImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/button_ok.cpf" ) );
		m_fontImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context, "fonts/font1.cpf" ) );
		
		m_font = new NvFontEx( m_gameView.m_context, m_fontImage, "fonts/font1.fnt", true, -2, 8 );
		
		NvButton btn = new NvButton( m_startButtonImage, "start", this, null );
		// Centres the button horizontally 5 pixels above the bottom edge; for example, a backing
		// width of 480 and a button width of 100 give x = 190.
		btn.setPosition( ( NvUtils.m_backingWidth - btn.width() ) / 2.0f, NvUtils.m_backingHeight - btn.height() - 5.0f );		
		this.insertWindow( btn );
		
		NvButton btn1 = new NvButton( m_appsButtonImage, "moreapps", this, null );
		btn1.setPosition( NvUtils.m_backingWidth - btn1.width() - 5.0f, NvUtils.m_backingHeight - btn1.height() - 5.0f );		
		this.insertWindow( btn1 );
		
		NvButton btn2 = new NvButton( m_aboutButtonImage, "about", this, null );
		btn2.setPosition( 5.0f, NvUtils.m_backingHeight - btn2.height() - 5.0f );		
		this.insertWindow( btn2 );
		
		CreditsDialog dlg = new CreditsDialog( m_dialogImage, "aboutdialog", this, null, m_gameLogoImage, m_font );
		// A y of minus its own height puts the dialog just above the screen, which is where the
		// "about" slide-in starts.
		dlg.setPosition( ( NvUtils.m_backingWidth - dlg.width() ) / 2.0f, -dlg.height() );
		dlg.setVisible( false );
		
		this.insertDialog( dlg );
		
		NvButton btn3 = new NvButton( m_okButtonImage, "ok", this, dlg );
		// The position uses only the dialog's width and height, not its position, putting the
		// button 5 pixels in from the dialog's lower-right corner.
		btn3.setPosition( dlg.width() - btn3.width() - 5.0f, dlg.height() - btn3.height() - 5.0f );		
		// This is the dialog's only control, so loadTextures() finds it at index 0.
		dlg.addControl( btn3 );
	}

	@Override
	public void loadTextures() 
	{
		// Set before any texture is replaced so render() skips drawing while the fields are in
		// flux.
		m_loadingTextures = true;
		
		m_bkgImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/titlebkg.cpf" ) );
		m_startButtonImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/button_start.cpf" ) );
		m_appsButtonImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/button_apps.cpf" ) );
		m_aboutButtonImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/button_about.cpf" ) );
		m_dialogImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/dialogfull.cpf" ) );
		m_gameLogoImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/gamelogo.cpf" ) );
		m_okButtonImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context,  "ui/button_ok.cpf" ) );
		m_fontImage = new Texture2D( NvUtils.getBitmapFromAsset( m_gameView.m_context, "fonts/font1.cpf" ) );
		
		m_font = new NvFontEx( m_gameView.m_context, m_fontImage, "fonts/font1.fnt", true, -2, 8 );
		
		// These lookups depend on the names "start", "moreapps", "about" and "aboutdialog" given
		// in load().
		this.getWindowByName( "start" ).resetImage( m_startButtonImage );
		
		this.getWindowByName( "moreapps" ).resetImage( m_appsButtonImage );
		
		this.getWindowByName( "about" ).resetImage( m_aboutButtonImage );
		
		( ( CreditsDialog )this.getDialogByName( "aboutdialog" ) ).resetResource( m_dialogImage, m_gameLogoImage, m_font );
		
		( ( CreditsDialog )this.getDialogByName( "aboutdialog" ) ).controls().elementAt( 0 ).resetImage( m_okButtonImage );
		
		m_loadingTextures = false;
	}

	@Override
	public void onAppear() 
	{
		( ( Soldier1945GameRenderer )m_gameView ).playTitleMusic();		
	}

	@Override
	public void onDisappear() 
	{
		
	}

	@Override
	public void onPause() 
	{
		
	}

	@Override
	public void onResume() 
	{
		
	}

	@Override
	public void render( GL10 gl, long deltaTime ) 
	{
		if ( !m_loadingTextures )
		{
			// Blending is turned off for the full-screen background and turned back on for the
			// text and windows drawn over it.
			gl.glDisable( GL10.GL_BLEND );
			m_bkgImage.drawAtPoint( gl, NvPoint.make( 0, 0 ) );	
			gl.glEnable( GL10.GL_BLEND );
			
			// The label is centred on the fixed point (332,106) and is skipped only when
			// removeAds() returns that exact value.
			if (  ( ( Soldier1945GameRenderer ) m_gameView ).m_config.removeAds() != 0x201 )
			{
				m_font.drawCenterAlignedString( gl, "With Ads", 332.0f, 106.0f );
			}
			
			// The base class draws the inserted buttons and the dialog on top of the background.
			super.render(gl, deltaTime);
		}		
	}

	@Override
	public boolean touchesBegan( MotionEvent event )
	{
		return super.touchesBegan( event );
	}

	@Override
	public boolean touchesMoved( MotionEvent event )
	{
		return super.touchesMoved( event );
	}

	@Override
	public boolean touchesEnded( MotionEvent event )
	{
		return super.touchesEnded( event );
	}

	@Override
	public boolean touchesCancelled( MotionEvent event )
	{
		return super.touchesCancelled( event );		
	}

	@Override
	public void onNvWindowTouchReleased( NvWindow window, String tag )
	{
		String strName = window.name();
		
		// Buttons are matched by the name they were created with; the dialog's OK button reports
		// here too because this screen was passed as its listener.
		if ( strName.compareTo( "start" ) == 0 )
		{
			( ( Soldier1945GameRenderer )m_gameView ).loadLevelScreen();
		}
		else if ( strName.compareTo( "moreapps" ) == 0 )
		{
			Intent intent = new Intent( Intent.ACTION_VIEW ); 
			intent.setData( Uri.parse( "market://search?q=pub:SamplePublisher" ) );
			( ( MainActivity ) m_gameView.m_context ).startActivity( intent ); 
		}
		else if ( strName.compareTo( "about" ) == 0 )
		{
			CreditsDialog dlg = (CreditsDialog)this.getDialogByName( "aboutdialog" );
			// It must become visible before the slide starts, because the window stays hidden
			// while parked above the screen.
			dlg.setVisible( true );
			
			// Slides the dialog from above the screen to the vertical centre over a duration of
			// 500, keeping its x.
			dlg.moveTo( NvPoint.make( dlg.posX(), ( NvUtils.m_backingHeight - dlg.height() ) / 2.0f ), 500, this, "dialogabout", Soldier1945GameRenderer.SOUND_SPLASH );
		}
		else if ( strName.compareTo( "ok" ) == 0 )
		{
			CreditsDialog dlg = (CreditsDialog)this.getDialogByName( "aboutdialog" );
			
			// Slides the dialog back above the screen; it stays visible during the slide and is
			// hidden only in onAnimFinished.
			dlg.moveTo( NvPoint.make( dlg.posX(), -dlg.height() ), 500, this, "ok", Soldier1945GameRenderer.SOUND_SPLASH );
		}
	}

	@Override
	public void onNvWindowTouchPressed( NvWindow window, String tag ) 
	{
		String strName = window.name();
		
		// Plays the selection sound on press for the four known names, so only the release starts
		// the action.
		if ( strName.compareTo( "start" ) == 0 || strName.compareTo( "moreapps" ) == 0 || strName.compareTo( "about" ) == 0 || strName.compareTo( "ok" ) == 0 )
		{
			( ( Soldier1945GameRenderer )m_gameView ).playSound( Soldier1945GameRenderer.SOUND_MENUSELECT );
		}
	}

	@Override
	public void onAnimFinished( NvWindow window, String animName ) 
	{
		// Only the slide-out named "ok" hides the window; the "dialogabout" slide-in leaves it
		// visible.
		if ( animName.compareTo( "ok" ) == 0 )
		{
			window.setVisible( false );
		}
	}
}
