/*
 * Stand-in for the bayaba 2D sprite engine's GameInfo, which no registry serves: the game's screen
 * size and the direction between two points, as GameMain and BasicActivity call them.
 */
package bayaba.engine.lib;

public class GameInfo {

	public int ScreenXsize = 480, ScreenYsize = 800;

	// The direction from the first point to the second in degrees, 0 to 360, in screen
	// coordinates: 0 points right and 90 down, as MovebyAngle moves.
	public double GetAngle(float x1, float y1, float x2, float y2) {
		double angle = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
		return angle < 0 ? angle + 360 : angle;
	}
}
