/*
 * Runs the bus door animation for the stop scene. Once BusStopScene sets finished, the door runs
 * its closing animation. At frame 4 update ends the scene, resets the actors' crossing flags, sets
 * needsReset and brings back the engine sound and road layout.
 */
package unnamed;

import com.taltavik.platform.Animation;
import com.taltavik.platform.FrameLoader;
import javax.microedition.m3g.Graphics3D;

public final class Door extends Entity
{
	public void render(Graphics3D g3d) {
	}

	public Door()
	{
		this.finished =false;

		this.sprite = new Animation(this);
		this.sprite.addAnimation(FrameLoader.load("busStopScene/door"), 1000);
		this.sprite.setAnimation(0, true, 1);

		position = new Point2D(Screen.width * 0.725f, Screen.height * 0.65f);
	}

	/**
	 * The end check runs after the sprite advances, so frame 4 is tested on the update that
	 * reaches it.
	 */
	public void update()
	{
		this.sprite.update();


		if((finished) && (this.sprite.currentFrame == 4))
		{
			System.out.println("isShowBusStopScene = false");
			BusStopScene.sceneActive = false;
			this.finished = false;
			Rider.atCrossing = false;
			Pedestrian.atCrossing = false;
			Passenger.atCrossing = false;

			BusStopScene.needsReset = true;


			SoundManager.release( Sounds.easeStop );
			SoundManager.load(Sounds.engine, 100,"/audio/gameplay/bus_accelarated_onrun.wav",1);


			GamePlayView.layout.showRoadLayout();
		}

	}

	/**
	 * Lengthens one frame's duration in animation 0: frame 4 before the door is finished, frame 0
	 * after.
	 */
	public void stop(){

		if(!finished)
			this.sprite.frameDurations[0][4] *= 3000;
		else
		{
			this.sprite.frameDurations[0][0] *= 2000;

			System.out.println("isShowBusStopScene is setting false" );
		}
	}
	boolean finished;
	int mirroredFrame;
	Point2D position;
}
