/*
 * Drives BasicActivity and GameMain through the whole game: each test builds the activity, calls
 * the renderer callbacks by hand, then feeds touches through dispatchTouchEvent and steps frames
 * with onDrawFrame while reading GameMain's fields, private ones by reflection. The helpers stack:
 * start, then toGame to skip the logo, then flipRound to play one card round. Timed holds are cut
 * by pulling atimer back 1500 instead of waiting, so results depend on frame counts, not the wall
 * clock.
 */
package soo.game.devil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;

import bayaba.engine.lib.GameObject;
import bayaba.engine.lib.Sprite;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Robolectric runs no GL thread, so these tests play its part with a GL10 that draws nothing.
@RunWith(RobolectricTestRunner.class)
public class BasicActivityTest {

	/**
	 * Every GL call returns null, so the void calls the game makes simply do nothing.
	 */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	private BasicActivity activity;

	private GameMain start() {
		activity = Robolectric.buildActivity(BasicActivity.class).setup().get();
		activity.onSurfaceCreated(gl, null);
		// A 480x800 surface matches the game's units, so the projection is one to one.
		activity.onSurfaceChanged(gl, 480, 800);
		return activity.gMain;
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++)
			activity.onDrawFrame(gl);
	}

	// Draws frames until done holds, and fails after max frames.
	private int until(BooleanSupplier done, int max) {
		// Checks done up to max + 1 times and draws at most max frames; returns the frames drawn
		// before done held, 0 if it already did.
		for (int n = 0; n <= max; n++) {
			if (done.getAsBoolean()) return n;
			frames(1);
		}
		throw new AssertionError("not reached in " + max + " frames");
	}

	// A touch at a point of the game's 480x800 screen.
	private void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Inverts onTouchEvent's scaling: game x 160 on a 1080-wide view becomes 360 pixels, which
		// maps back to 160.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				x * activity.mGLView.getWidth() / 480, y * activity.mGLView.getHeight() / 800, 0));
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField looks only in the object's own class, not in superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	// Runs the logo through, setting its hold timer back instead of waiting, until the cards stand.
	private GameMain toGame() {
		GameMain game = start();
		until(() -> game.Logo.move == 1, 200);
		// Makes the logo's hold look 1500 ms older, so it ends on the next frames.
		game.Logo.atimer -= 1500;
		until(() -> game.card[0].scalex == 1.0f, 300);
		return game;
	}

	// Touches card 0 and draws until the round ends; returns how often card 0 turned over.
	private int flipRound(GameMain game) throws ReflectiveOperationException {
		int step = (int) field(game, "STEP");
		touch(160, 300);
		int flips = 0;
		// Loops until the private STEP changes, which marks the round's end; the assert caps it at
		// 400 frames.
		for (int n = 0; (int) field(game, "STEP") == step; n++) {
			assertTrue(n < 400);
			int move = game.card[0].move;
			frames(1);
			// One flip is card 0's move going from 0 to 1 between two frames.
			if (move == 0 && game.card[0].move == 1) flips++;
		}
		return flips;
	}

	@Test
	public void logoFadesInHoldsAndFadesOutThenTheCardsGrowIn() {
		GameMain game = start();
		// Fading in takes at least 99 frames.
		assertTrue(until(() -> game.Logo.move == 1, 200) >= 99);
		frames(10);
		assertEquals(1, game.Logo.move);
		game.Logo.atimer -= 1500;
		frames(1);
		assertEquals(2, game.Logo.move);
		until(() -> game.GameMode == 1, 200);
		assertTrue(game.Logo.trans <= 0);
		assertTrue(game.card[0].scalex < 0.1f);
		until(() -> game.card[0].scalex == 1.0f, 40);
	}

	@Test
	public void aTouchSendsThreeFadingParticlesFromThePreviousTouchAndNeverMoreThan300() throws Exception {
		GameMain game = start();
		GameObject[] particles = (GameObject[]) field(game, "Particle");
		touch(100, 700);
		touch(300, 700);
		// Two touches make six live particles, three per touch.
		assertEquals(6, Arrays.stream(particles).filter(p -> !p.dead).count());
		for (int i = 3; i < 6; i++) {
			assertEquals(300, particles[i].x, 0.01);
			assertEquals(700, particles[i].y, 0.01);
			assertTrue(particles[i].angle >= 0 && particles[i].angle < 360);
			// The second set starts at the new touch and heads within 25 degrees of 0, the
			// direction from (100,700) to (300,700).
			assertTrue(particles[i].angle <= 25 || particles[i].angle >= 335);
		}
		frames(1);
		assertTrue(particles[3].x > 300 && particles[3].trans < 1);
		frames(60);
		assertEquals(0, Arrays.stream(particles).filter(p -> !p.dead).count());
		for (int i = 0; i < 101; i++)
			touch(100, 700);
		// 101 touches would make 303 particles, but only 300 exist, so every slot is live.
		assertEquals(300, Arrays.stream(particles).filter(p -> !p.dead).count());
	}

	@Test
	public void aTouchedCardFlipsThreeTimesAloneThenTheNextFourGrowInUntilTheCardsShrinkAway() throws Exception {
		GameMain game = toGame();
		// A touch at x 235 must leave all four cards on frame 0.
		touch(235, 300);
		frames(60);
		for (int i = 0; i < 4; i++)
			assertEquals(0, game.card[i].frame, 0);
		touch(160, 300);
		frames(5);
		touch(310, 300);
		frames(5);
		assertEquals(1, game.card[1].scalex, 0.001);
		for (int step = 1; step <= 3; step++) {
			assertEquals(3, flipRound(game));
			frames(1);
			assertEquals(step, game.Text.frame, 0);
			if (step < 3) {
				for (int i = 0; i < 4; i++)
					assertEquals(4 * step + i, game.card[i].motion);
				until(() -> game.card[0].scalex == 1.0f, 40);
			}
		}
		// After the third round the cards show frame 1, shrink away instead of regrowing, and
		// Star[1] starts fading in.
		assertEquals(1, game.card[0].frame, 0);
		until(() -> game.card[0].scalex < 0.001f, 40);
		assertTrue(game.Star[1].trans > 0 && game.Star[1].trans < 1);
	}

	@Test
	public void afterThreeStarCyclesTheFinalViewStartsTheCameraOnce() throws Exception {
		GameMain game = toGame();
		for (int step = 1; step <= 3; step++) {
			flipRound(game);
			// Rounds 1 and 2 end with the cards regrown, round 3 with them shrunk.
			until(() -> game.card[0].scalex == 1.0f || game.card[0].scalex < 0.001f, 40);
		}
		for (int cycle = 0; cycle < 3; cycle++) {
			until(() -> game.Star[1].move == 1, 200);
			// Cuts each star's hold short, as toGame does for the logo.
			game.Star[1].atimer -= 1500;
			until(() -> game.Star[1].move == 0, 200);
		}
		frames(1);
		Camera camera = CameraView.mCamera;
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(4, game.Text.frame, 0);
		assertEquals(200, game.Text.y, 0);
		frames(1);
		// Another frame must keep the same Camera, so the final view opens it only once.
		assertSame(camera, CameraView.mCamera);
	}

	@Test
	public void aKoreanDeviceLoadsTextSprAndAnyOtherEnglishSpr() {
		// Qualifiers are set before start, so onCreate reads the new locale.
		RuntimeEnvironment.setQualifiers("ko");
		assertTextSheet(start(), "text.spr");
		RuntimeEnvironment.setQualifiers("en");
		assertTextSheet(start(), "english.spr");
	}

	private void assertTextSheet(GameMain game, String name) {
		Sprite sheet = new Sprite();
		sheet.LoadSprite(gl, activity, name);
		// Compares the game's text frames with a fresh load of the named asset.
		assertTrue(Arrays.deepEquals(sheet.frames, game.Text.pSprite.frames));
	}
}
