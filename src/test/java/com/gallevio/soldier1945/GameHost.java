package com.gallevio.soldier1945;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gallevio.gamelib.GameGLSurfaceView;
import com.gallevio.gamelib.GameRenderer;
import com.gallevio.gamelib.GameScreen;
import com.gallevio.gamelib.NvDialog;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.NvWindow;
import com.gallevio.stubs.StubGL10;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, for the start and the tests: builds MainActivity under Robolectric, tells the
 * media shadow that the raw sounds exist, and does the GL thread's part on the GL10 stand-in.
 */
public class GameHost {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final GameGLSurfaceView view;
	public final Soldier1945GameRenderer renderer;
	public final StubGL10 gl = new StubGL10();

	public GameHost() {
		try {
			for (Field f : R.raw.class.getFields()) {
				// The looping tracks (title, play) last an hour: at each loop Robolectric's media shadow
				// doubles its pending events, so a 1 s loop stalls the main looper within seconds.
				int ms = f.getName().equals("intro") || f.getName().equals("mam") ? 3600000 : 1000;
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.gallevio.soldier1945/" + f.getInt(null)),
						new ShadowMediaPlayer.MediaInfo(ms, 0));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = (GameGLSurfaceView) activity.findViewById(R.id.gameGlSurfaceView);
		renderer = (Soldier1945GameRenderer) view.m_Renderer;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, (int) NvUtils.m_backingWidth, (int) NvUtils.m_backingHeight);
	}

	/** The screen the renderer shows now. */
	public GameScreen screen() {
		try {
			Field f = GameRenderer.class.getDeclaredField("m_currentGameScreen");
			f.setAccessible(true);
			return (GameScreen) f.get(renderer);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One frame, as the GL thread draws it, then the main looper's due work. */
	public void frame() {
		renderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	public void frames(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) frame();
	}

	/** Frames until the renderer shows a screen of the given class, at most maxMs; then true if it does. */
	public boolean until(Class<? extends GameScreen> screenClass, long maxMs) {
		long end = System.currentTimeMillis() + maxMs;
		while (!screenClass.isInstance(screen()) && System.currentTimeMillis() < end) frame();
		frames(1100); // let the fade-out end, touches are ignored while it runs
		return screenClass.isInstance(screen());
	}

	/** A tap at a point of the 400x240 backing surface, through the view's onTouchEvent. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, x * NvUtils.m_deviceScaleFactorX, y * NvUtils.m_deviceScaleFactorY, 0);
		view.onTouchEvent(ev);
		ev.recycle();
	}

	/** The current screen's window, dialog or dialog control of that name. */
	public NvWindow window(String name) {
		GameScreen s = screen();
		NvWindow w = s.getWindowByName(name);
		if (w == null) w = s.getDialogByName(name);
		for (NvDialog d : s.m_dialogs)
			for (NvWindow c : d.controls()) if (w == null && c.name().equals(name)) w = c;
		return w;
	}

	/** A tap at the middle of the named control of the current screen, where it is drawn. */
	public void tap(String name) {
		NvWindow w = window(name);
		NvWindow p = w.parent();
		tap((p == null ? 0 : p.posX()) + w.posX() + w.width() / 2, (p == null ? 0 : p.posY()) + w.posY() + w.height() / 2);
	}

	/** A private app file (the save file, the outbox): its text, or null if there is none. */
	public static String file(String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
	}

	/** Writes a private app file, as an earlier run would have left it. */
	public static void file(String name, String text) throws IOException {
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath(), text.getBytes());
	}
}
