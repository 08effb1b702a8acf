/*
 * Runs the game as one activity: it builds a GameMain, stacks a translucent GL surface over a
 * camera preview, and forwards lifecycle, touch and renderer callbacks into GameMain. On the GL
 * thread, onSurfaceCreated gives GameMain the GL10 and loads its data, onSurfaceChanged sets a
 * projection in game units, and each onDrawFrame clears to transparent and runs one DoGame step.
 * Touches are rescaled from view pixels to game units before PushButton, so game logic never sees
 * device pixels.
 */
package soo.game.devil;

import android.Manifest;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import bayaba.engine.lib.GameInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BasicActivity extends Activity implements GLSurfaceView.Renderer {

	/**
	 * Set once in onCreate, true only when the first configured locale's language is "ko"; the
	 * tests expect it to pick text.spr over english.spr.
	 */
	public static boolean isKorea = false;

	public GameMain gMain;
	GLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isKorea = getResources().getConfiguration().getLocales().get(0).getLanguage().equals("ko");
		gMain = new GameMain(this, new GameInfo());
		requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);

		// The GL view is translucent and on top, so that the camera preview shows through it in
		// the final view.
		mGLView = new GLSurfaceView(this);
		// Eight alpha bits let pixels cleared to alpha 0 stay see-through; the 16 is depth bits,
		// no stencil.
		mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mGLView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mGLView.setZOrderOnTop(true);
		mGLView.setRenderer(this);

		FrameLayout layout = new FrameLayout(this);
		layout.addView(new CameraView(this));
		layout.addView(mGLView);
		setContentView(layout);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gMain.ReleaseSound();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Up and cancel are ignored; returning true for every event keeps the rest of each gesture
		// coming here.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Example: on a 1080-pixel-wide view, a touch at x 540 gives 540 * 480 / 1080 = 240
			// game units.
			gMain.TouchX = event.getX() * gMain.gInfo.ScreenXsize / mGLView.getWidth();
			gMain.TouchY = event.getY() * gMain.gInfo.ScreenYsize / mGLView.getHeight();
			gMain.PushButton(true);
		}
		return true;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gMain.mGL = gl;
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Runs after mGL is set, since loading sprites keeps that GL handle for drawing.
		gMain.LoadGameData();
	}

	// The game places everything in a 480x800 screen with y growing downward.
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The viewport spans the whole surface while this range is fixed, so game units stretch to
		// any aspect ratio.
		gl.glOrthof(0, gMain.gInfo.ScreenXsize, gMain.gInfo.ScreenYsize, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void onDrawFrame(GL10 gl) {
		// Alpha 0 leaves uncovered pixels transparent so the preview below stays visible.
		gl.glClearColor(0, 0, 0, 0);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gMain.DoGame();
	}
}
