/*
 * Moves the pedestrian sprite 3 pixels to the right on each update, starting at 10% of the screen
 * width. It sets the static atCrossing flag once the sprite passes half the screen width while the
 * scene is active.
 */
package unnamed;

import com.taltavik.platform.Animation;
import com.taltavik.platform.FrameLoader;
import javax.microedition.m3g.Graphics3D;

public final class Pedestrian extends Entity
{
	public void render(Graphics3D g3d) {
	}

	public void stop() {
	}

	public Pedestrian()
	{
		this.atCrossing = false;
		this.sprite = new Animation(this);
		this.sprite.addAnimation(FrameLoader.load("busStopScene/character_2"), 700);
		this.sprite.setAnimation(0, true, -1);
		position = new Point2D(Screen.width * 0.1f, Screen.height * 0.77f);
	}

	public void update()
	{
		if ((BusStopScene.sceneActive)&&(this.position.posX >= Screen.width * 0.5))
			this.atCrossing = true;
		else
		{
			this.atCrossing = false;
		}

		this.position.posX += 3;



		this.sprite.update();
	}


	public static boolean atCrossing;

	Point2D position;
}
