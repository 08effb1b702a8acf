/*
 * Stand-in for the bayaba 2D sprite engine's Sprite, which no registry serves. It reads a plain
 * sprite file from the assets: one line a motion, each frame WIDTHxHEIGHT#RRGGBB.
 */
package bayaba.engine.lib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Sprite {

	public GL10 mGL;
	// [motion][frame] = { width, height, colour }
	public int[][][] frames;

	public void LoadSprite(GL10 gl, Context context, String name) {
		mGL = gl;
		ArrayList<int[][]> motions = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(name)))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] parts = line.trim().split("\\s+");
				int[][] motion = new int[parts.length][];
				for (int i = 0; i < parts.length; i++) {
					String[] f = parts[i].split("[x#]");
					motion[i] = new int[] { Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2], 16) };
				}
				motions.add(motion);
			}
		} catch (IOException e) {
			throw new RuntimeException(name, e);
		}
		frames = motions.toArray(new int[0][][]);
	}
}
