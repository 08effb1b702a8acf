/*
 * Stand-in for the bayaba 2D sprite engine's GameObject, which no registry serves: a placed frame
 * of a sprite that moves, zooms and animates. The renderer is not rebuilt: DrawSprite draws the
 * frame as one solid rectangle in its colour.
 */
package bayaba.engine.lib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GameObject {

	private static final FloatBuffer Square = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();

	static {
		Square.put(new float[] { -1, -1, 1, -1, 1, 1, -1, 1 }).flip();
	}

	public Sprite pSprite;
	public float x, y, frame, angle, speed;
	public float scalex = 1, scaley = 1, trans = 1;
	public int motion, move, effect;
	public long atimer;
	public boolean dead = true, scroll;

	public void SetObject(Sprite sprite, int type, int id, float x, float y, int motion, int frame) {
		pSprite = sprite;
		this.x = x;
		this.y = y;
		this.motion = motion;
		this.frame = frame;
		scalex = scaley = trans = 1;
	}

	private int[] Frame() {
		return pSprite.frames[motion][(int) frame];
	}

	public void DrawSprite(GameInfo gInfo) {
		GL10 gl = pSprite.mGL;
		int[] f = Frame();
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(scalex * f[0] / 2, scaley * f[1] / 2, 1);
		gl.glColor4f((f[2] >> 16 & 255) / 255f, (f[2] >> 8 & 255) / 255f, (f[2] & 255) / 255f, trans);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, Square);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glPopMatrix();
	}

	public void Zoom(GameInfo gInfo, float dx, float dy) {
		scalex += dx;
		scaley += dy;
	}

	public void AddFrameLoop(float step) {
		frame += step;
		if (frame >= pSprite.frames[motion].length) frame = 0;
	}

	public boolean CheckPos(int px, int py) {
		if (pSprite == null) return false;
		int[] f = Frame();
		return Math.abs(px - x) * 2 <= f[0] * scalex && Math.abs(py - y) * 2 <= f[1] * scaley;
	}

	public void MovebyAngle(GameInfo gInfo, float angle, float speed) {
		x += (float) Math.cos(Math.toRadians(angle)) * speed;
		y += (float) Math.sin(Math.toRadians(angle)) * speed;
	}
}
