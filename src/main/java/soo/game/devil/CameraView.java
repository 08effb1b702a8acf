/*
 * Gives the camera preview a SurfaceView to draw into; the holder and the open Camera sit in
 * static fields, so the static start can reach the holder of the last CameraView built. start
 * opens the camera and begins previewing into that holder, and when the surface is destroyed the
 * camera is stopped, released and cleared.
 */
package soo.game.devil;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

// Shows the camera's preview behind the game's GL view. GameMain starts it from the final view.
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	private static SurfaceHolder mHolder;
	static Camera mCamera = null;

	public CameraView(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Needs a CameraView built first so mHolder is set; IOException from binding the preview is
	 * rethrown unchecked.
	 */
	public static void start() {
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		mCamera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Clearing it makes a second destroy a no-op and lets start open a camera again.
			mCamera = null;
		}
	}
}
