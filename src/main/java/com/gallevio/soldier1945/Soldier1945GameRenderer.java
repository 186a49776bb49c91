/*
 * Drives the game's screen flow and audio on top of GameRenderer. It starts on a loading screen
 * tagged "init". onInitGame loads the sound effects and shows the logo screen. loadGameScreen
 * stores the level and re-tags the loading screen "loadandplay", so that onLoading later builds
 * the PlayingGameScreen for that level on a timer thread. A single MediaPlayer plays one music
 * track at a time, and musicState records which one. Short effects go through a SoundPool, and
 * each kind of audio is gated by its setting in m_config.
 */
package com.gallevio.soldier1945;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;

import com.gallevio.gamelib.GameRenderer;
import com.gallevio.gamelib.LoadingListener;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

public class Soldier1945GameRenderer extends GameRenderer implements GLSurfaceView.Renderer, LoadingListener{
	/**
	 * Values for musicState; each play method returns early when the state already matches, and
	 * stopMusic resets it to NotPlaying.
	 */
	public final static int kMusicState_NotPlaying 				= 0;
	public final static int kMusicState_PlayingTitle				= 1;
	public final static int kMusicState_PlayingInGame				= 2;
	public final static int kMusicState_PlayingWin				= 3;
	
	/**
	 * Indices into m_sounds; loadAudio fills slots 0 to 10, and the remaining slots of the
	 * NUM_SOUNDS-sized array stay 0.
	 */
	public static int SOUND_MENUSELECT							= 0;
	public static int SOUND_SPLASH								= 1;
	public static int SOUND_BAZOOKA								= 2;
	public static int SOUND_BIGEXPLOSION						= 3;
	public static int SOUND_DEATH								= 4;
	public static int SOUND_EXPLOSION							= 5;
	public static int SOUND_MACHINEGUN							= 6;
	public static int SOUND_OUTOFAMMO							= 7;
	public static int SOUND_PICKAMMO							= 8;
	public static int SOUND_PICKHEALTH							= 9;
	public static int SOUND_PISTOL								= 10;
	public final static int NUM_SOUNDS							= 15;
	
	//audio
	private int musicState = kMusicState_NotPlaying;
	private MediaPlayer m_mediaPlayer = null;
	private SoundPool m_soundPool = null;
	/**
	 * SoundPool sample IDs returned by load, indexed by the SOUND_* constants.
	 */
	private int m_sounds[];	
	
	public PlayingGameScreen m_playingGameScreen = null;
	public NvRegister m_config;
	/**
	 * Set by loadGameScreen and read by onLoadGameScreen once the loading screen has run.
	 */
	protected int m_iLoadingLevel;

	/**
	 * Casts the base class's m_instance, so it is only valid while the running renderer is this
	 * subclass.
	 */
	public static Soldier1945GameRenderer getInstance()
	{
		return (Soldier1945GameRenderer)m_instance;
	}
	
	public Soldier1945GameRenderer(Context context)
	{
		m_context = context;
		createBlackTexture();
		
		m_loadingGameScreen = new Soldier1945LoadingGameScreen(this);
		// The tag comes back to onLoading as scrn; only "loadandplay" gets extra handling there.
		m_loadingGameScreen.setLoadingListener(this, "init");

		m_currentGameScreen = m_loadingGameScreen;
		
		m_nextGameScreen = null;
		m_fadeStatus = kFadeStatus_None;
		m_tick = 0;
		
		m_config = new NvRegister(m_context, "css1945freev120.nyr");
	}

	/**
	 * Maps the viewport one-to-one onto pixels, with the origin at the bottom-left. Before
	 * initialization it resets to the loading screen exactly as the constructor does; afterwards
	 * it only reloads the textures of the loading screen and the current screen.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		gl.glViewport(0, 0, w, h);
		// Create the orthographics
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Create the coordinates to 2 Dimension: left (0), right (w), bottom (0), top (h).
		gl.glOrthof(0.0f, w, 0.0f, h, -1.0f, 1.0f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		// Rebuilt on every surface change, like the screen textures below.
		createBlackTexture();
		
		if(!m_bInitialized){
			
			m_loadingGameScreen = new Soldier1945LoadingGameScreen(this);
			m_loadingGameScreen.setLoadingListener(this, "init");

			m_currentGameScreen = m_loadingGameScreen;
			m_nextGameScreen = null;
			m_fadeStatus = kFadeStatus_None;
			m_tick = 0;
		}
		else{
			if(m_loadingGameScreen!=null)
				m_loadingGameScreen.loadTextures();
			if(m_currentGameScreen!=null)
				m_currentGameScreen.loadTextures();
		}
		
	}
	public void loadTitleScreen(){
		final TitleGameScreen titleGameScreen = new TitleGameScreen(this);
		setGameScreen(titleGameScreen);
	}
	
	public LevelSelectionGameScreen m_levelGameScreen = null;
	
	public void loadLevelScreen(){
		m_levelGameScreen = new LevelSelectionGameScreen(this);
		setGameScreen(m_levelGameScreen);
	}
	

	/**
	 * Music is stopped before loading, so the later playGamePlayMusic starts from a player that no
	 * longer exists.
	 */
	public void loadGameScreen(int level){
		stopMusic();
		m_iLoadingLevel = level;
		m_loadingGameScreen.setLoadingListener(this, "loadandplay");
		setGameScreen(m_loadingGameScreen);	
	}
	
	public void onLoadGameScreen(){
		m_playingGameScreen = new PlayingGameScreen(this);
		m_playingGameScreen.load(m_iLoadingLevel);
		setGameScreen(m_playingGameScreen);	
	}
	
	@Override
	protected void onInitGame()
	{
		loadAudio();
		LogoGameScreen logoGameScreen = new LogoGameScreen(this);
		setGameScreen(logoGameScreen);
	}
	
	
	/**
	 * For "loadandplay", onLoadGameScreen runs 10 ms later on the Timer's own thread rather than
	 * inside this call; other tags only reach super.onLoading.
	 */
	@Override
	public void onLoading(GL10 gl, String scrn){
		super.onLoading(gl, scrn);
		if(scrn.equalsIgnoreCase("loadandplay")){
	        final Timer t = new Timer();
	        TimerTask updateTask = new TimerTask() {
	            @Override
	            public void run() {
	            	onLoadGameScreen();
	            	t.cancel(); // one run only: the timer's thread ends with it
	            }
	        };
	        t.schedule(updateTask, 10);
		}
	}
	
	public void loadAudio(){

		// At most 5 effects play at once, on the music stream; each sample below is loaded with
		// priority 1.
		m_soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		 
		m_sounds = new int[NUM_SOUNDS];
		 
		m_sounds[SOUND_MENUSELECT] = m_soundPool.load(m_context, R.raw.menuenter, 1);
		m_sounds[SOUND_SPLASH] = m_soundPool.load(m_context, R.raw.splash, 1);
		m_sounds[SOUND_BAZOOKA] = m_soundPool.load(m_context, R.raw.bazooka, 1);
		m_sounds[SOUND_BIGEXPLOSION] = m_soundPool.load(m_context, R.raw.bigexplosion, 1);
		m_sounds[SOUND_DEATH] = m_soundPool.load(m_context, R.raw.death, 1);
		m_sounds[SOUND_EXPLOSION] = m_soundPool.load(m_context, R.raw.explosion, 1);
		m_sounds[SOUND_MACHINEGUN] = m_soundPool.load(m_context, R.raw.machinegun, 1);
		m_sounds[SOUND_OUTOFAMMO] = m_soundPool.load(m_context, R.raw.outofammo, 1);
		m_sounds[SOUND_PICKAMMO] = m_soundPool.load(m_context, R.raw.pickammo, 1);
		m_sounds[SOUND_PICKHEALTH] = m_soundPool.load(m_context, R.raw.pickhealth, 1);
		m_sounds[SOUND_PISTOL] = m_soundPool.load(m_context, R.raw.pistol, 1);
	}
	
	/**
	 * sound must be a SOUND_* index, and loadAudio must already have run, because m_soundPool is
	 * null before then. Plays once (loop 0) at full volume on both channels, with priority 1 and
	 * normal rate.
	 */
	@Override
	public void playSound(int sound){
		// check the sound settings
		if(m_config.sound() != 0){
			m_soundPool.play(m_sounds[sound], 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}
	
	/**
	 * Saves the settings first, then frees the sound pool and the music player before the base
	 * class releases the rest.
	 */
	@Override
	public void releaseMe(){
		if(m_config != null){
			m_config.update();
		}
		if(m_soundPool != null){
			m_soundPool.release();
			m_soundPool = null;
		}

		stopMusic();
		super.releaseMe();
	}
	
	/**
	 * Calls stopMusic first, so m_mediaPlayer is always null here and a fresh looping intro player
	 * is created at volume 0.6.
	 */
	public void playTitleMusic() {
		if ((m_config.music() != 0) && (musicState != kMusicState_PlayingTitle)) {
			stopMusic();
			
			if (m_mediaPlayer == null) {
				m_mediaPlayer = MediaPlayer.create(m_context, R.raw.intro);
				m_mediaPlayer.setVolume(0.6f, 0.6f);
				m_mediaPlayer.setLooping(true);
				
				if (!m_mediaPlayer.isPlaying()) {
					m_mediaPlayer.seekTo(0);
					m_mediaPlayer.start();
				}
			}
			
			musicState = kMusicState_PlayingTitle;
		}
	}
	
	/**
	 * Unlike playTitleMusic, this does not stop an existing player. If one is still alive, it
	 * keeps its current track and only musicState changes.
	 */
	public void playGamePlayMusic() {
		if ((m_config.music() != 0) && (musicState != kMusicState_PlayingInGame)) {
			if (m_mediaPlayer == null) {
				m_mediaPlayer = MediaPlayer.create(m_context, R.raw.mam);
				m_mediaPlayer.setVolume(0.6f, 0.6f);
				m_mediaPlayer.setLooping(true);
				
				if (!m_mediaPlayer.isPlaying()) {
					m_mediaPlayer.seekTo(0);
					m_mediaPlayer.start();
				}
			}
			
			musicState = kMusicState_PlayingInGame;
		}
	}
	
	/**
	 * Same pattern with the win track, which plays once without looping.
	 */
	public void plaWinMusic() {
		if ((m_config.music() != 0) && (musicState != kMusicState_PlayingWin)) {
			if (m_mediaPlayer == null) {
				m_mediaPlayer = MediaPlayer.create(m_context, R.raw.mam_win);
				m_mediaPlayer.setVolume(0.6f, 0.6f);
				m_mediaPlayer.setLooping(false);
				
				if (!m_mediaPlayer.isPlaying()) {
					m_mediaPlayer.seekTo(0);
					m_mediaPlayer.start();
				}
			}
			
			musicState = kMusicState_PlayingWin;
		}
	}
	
	/**
	 * Returns false when there is no player or when isPlaying throws IllegalStateException.
	 */
	public boolean isMediaPlayerPlaying() {
		boolean rs = false;
		if (m_mediaPlayer != null) {
			try {
				rs = m_mediaPlayer.isPlaying();
			} catch (IllegalStateException e) {
				// an invalid player state counts as not playing
			}
		}
		
		return rs;
	}
	
	/**
	 * Releasing and nulling the player makes the next play method create a new one. musicState is
	 * reset even when no player exists.
	 */
	public void stopMusic() {
		if (m_mediaPlayer != null) {
			if (m_mediaPlayer.isPlaying()) {
				m_mediaPlayer.stop();
			}
			
			m_mediaPlayer.release();
			m_mediaPlayer = null;
			System.gc();
		}
		
		musicState = kMusicState_NotPlaying;
	}
	
	/**
	 * Restarts whichever track the player holds from position 0, not from the point where it was
	 * paused.
	 */
	public void continueTitleMusic() {
		if ((m_config.music() != 0) && (m_mediaPlayer != null)
				&& (!m_mediaPlayer.isPlaying())) {
			m_mediaPlayer.seekTo(0);
			m_mediaPlayer.start();
		}
	}
	
	public void pauseMusic() {
		if ((m_mediaPlayer != null) && (m_mediaPlayer.isPlaying())) {
			m_mediaPlayer.pause();
		}
	}
	
	// when game pause
	@Override
	public void pause(){
		// Music is paused before the current screen gets onPause.
		pauseMusic();
		if(m_currentGameScreen != null){				
			m_currentGameScreen.onPause();
		}
	}
	// when game resume
	@Override
	public void resume(){
		// Resumes music through continueTitleMusic whatever track was playing, then notifies the
		// current screen.
		continueTitleMusic();
		if(m_currentGameScreen != null){				
			m_currentGameScreen.onResume();
		}
	}

	/**
	 * Requires m_context to be a MainActivity; returns the package's versionName, or a fixed
	 * message if the package lookup fails.
	 */
	public String getVersionName()
	{
		String strVersionName = null;
		try {
			PackageInfo packageInfo = ((MainActivity)m_context).getPackageManager().getPackageInfo(((MainActivity)m_context).getPackageName(), 0);
			strVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			strVersionName = "Cannot load Version!";
			e.printStackTrace();
		}		
		
		return strVersionName;
	}
}
