package com.gallevio.soldier1945;

import android.view.MotionEvent;

import com.gallevio.gamelib.NvSprite;

import java.util.function.BooleanSupplier;

/**
 * The play tests' part: starts level 1 from the title (Start, New game) and touches the virtual
 * gamepad at its buttons. NvVirtualGamepad puts its 96 px pad at (10, 134): the 32 px direction
 * buttons at its edges, A (40 px) 10 px from the bottom-right corner, B 20 px above A, C 20 px left
 * of A.
 */
class PlayPad {
	static final float[] LEFT = { 26, 182 }, RIGHT = { 90, 182 }, UP = { 58, 150 }, DOWN = { 58, 214 };
	static final float[] A = { 370, 210 }, B = { 370, 150 }, C = { 310, 210 };

	final GameHost host = LevelSelectionJobTest.levelSelection();
	final PlayingGameScreen screen;
	final PlayerSprite player;

	/** Level 1 from the title; the story pages stay up unless closeStories. */
	PlayPad(boolean closeStories) {
		host.tap("newgame");
		host.until(PlayingGameScreen.class, 20000);
		screen = host.renderer.m_playingGameScreen;
		player = screen.m_sptPlayer;
		for (int i = 0; closeStories && i < 8; i++) tap(A);
	}

	void tap(float[] b) {
		host.tap(b[0], b[1]);
	}

	/** Frames until done, at most ms (at least one frame). */
	void until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		do host.frame(); while (!done.getAsBoolean() && System.currentTimeMillis() < end);
	}

	/** A button held down until done, at most ms, then let go. */
	void hold(float[] b, long ms, BooleanSupplier done) {
		host.touch(MotionEvent.ACTION_DOWN, b[0], b[1]);
		until(done, ms);
		host.touch(MotionEvent.ACTION_UP, b[0], b[1]);
		host.frame();
	}

	void hold(float[] b, long ms) {
		hold(b, ms, () -> false);
	}

	/** The player put at a place of the map, standing on what is under it, facing right. */
	void place(float x, float y) {
		player.setPosition(x, y);
		tap(RIGHT);
		player.setPosition(x, y);
		host.frames(100);
	}

	<T extends NvSprite> T first(Class<T> type) {
		for (NvSprite s : screen.m_sprites)
			if (type.isInstance(s)) return type.cast(s);
		return null;
	}

	/** Frames until a sprite of the type is in the screen's list, at most ms; then that sprite. */
	<T extends NvSprite> T await(Class<T> type, long ms) {
		until(() -> first(type) != null, ms);
		return first(type);
	}

	static Object field(Object o, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
