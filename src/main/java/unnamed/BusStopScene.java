/*
 * Runs the player's bus and the bus-stop scene that plays at each stop. initLevel must run first:
 * it places the bus and scales shared GamePlayView tuning values. Each update moves and steers the
 * bus and checks it against barriers and then other vehicles. A hit puts the bus back where it
 * was, lowers stopsRemaining and starts the crash effects. Stopping slowly inside a target zone
 * removes that target and either clears the level or starts the stop scene, whose actors are then
 * updated here and drawn by paint; Door.update ends the scene.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.HighScore;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

public final class BusStopScene extends Entity {
	public float[] position = new float[3];

	BusStopScene()
	{
		this.type = 201;
		this.transform = new Transform();
		this.heading = 0;
		this.leftWheelTransform = new Transform();
		this.rightWheelTransform = new Transform();
		// The four pixel arrays are static and are read again on every update, which copies one of
		// each pair into the bus texture.
		backOnImage = Bitmap.getPixelData(new Bitmap("/textures/back_on.png"));
		backOffImage = Bitmap.getPixelData(new Bitmap("/textures/back_off.png"));
		frontOnImage = Bitmap.getPixelData(new Bitmap("/textures/front_on.png"));
		frontOffImage = Bitmap.getPixelData(new Bitmap("/textures/front_off.png"));
		savedTransform = new Transform();
		backgroundImage = new Bitmap("busStopScene/bus_bg.png");
	}

	/**
	 * Resets every transform, then builds the tyre mesh and measures the bus from its vertices. It
	 * multiplies the current GamePlayView globals in place, so each call compounds the factor.
	 * Most factors are size[2]/1.28: with size[2] = 2.56 the factor is 2, so a viewDistance of 100
	 * becomes 200.
	 */
	public final void initLevel(float[] position, float[] heading, float[] size, Model mesh)
	{
		this.mesh = mesh;
		this.transform.setIdentity();
		this.leftWheelTransform.setIdentity();
		this.rightWheelTransform.setIdentity();
		this.savedTransform.setIdentity();
		this.heading = 0;
		this.wheelRotation = 0;
		this.tyreMesh = new Model("Tyre", null, null, null, TransformUtil.createScale(size[2]*0.12F, size[2]*0.12F, size[2]*0.12F), null, false);
		this.tyreMesh.appearances[0].getPolygonMode().setPerspectiveCorrectionEnable(true);
		TransformUtil.computeSize(mesh.vertexPositions, this.size);
		TransformUtil.applyScale(GamePlayView.modelScale, this.size);
		TransformUtil.translate(this.transform, position[0], position[1], position[2]);
		TransformUtil.rotate(this.transform, heading[0], heading[1], heading[2]);
		this.heading = heading[1];
		// Keeps the start pose so the first collision has a pose to go back to.
		this.savedTransform.set(this.transform);
		TransformUtil.getTranslation(this.transform, this.position);
		GamePlayView.viewDistance = (int)((float)GamePlayView.viewDistance *(size[2]/1.28F));
		GamePlayView.visibilityMargin = (int)((float)GamePlayView.visibilityMargin*(size[2]/1.28F));

		GamePlayView.spawnDistance *= size[2]/1.28F;
		GamePlayView.collisionRange *= size[2]/1.28F;

		// Speed scales by size[1], not size[2] like the other values.
		GamePlayView.PLAYER_SPEED *= size[1]/1.28F;
		String message = " GamePlayView.PLAYER_SPEED: " + GamePlayView.PLAYER_SPEED  ;
		System.out.println(message);

		GamePlayView.acceleration *= size[2]/1.28F;
		GamePlayView.deceleration *= size[2]/1.28F;
		GamePlayView.brakeDeceleration *= size[2]/1.28F;
		GamePlayView.screenShake.reset();
		this.frame = 0;
		this.frameCount = 0;
		this.bounds = new BoundingBox();
	}

	/**
	 * The bus moves first and is then tested. The barrier pass runs first and a barrier hit skips
	 * the vehicle pass. A vehicle pass that finds nothing leaves impactCount at 0.
	 */
	public final void update()
	{
		int impactCount = 0;

		// Saves the pose from before this frame's move; a collision restores it.
		savedTransform.set(transform);

		float moved = GamePlayView.PLAYER_SPEED * GamePlayView.velocity * GamePlayView.timeScale;
		// The turn amount grows with velocity, steering and timeScale. Its rate comes from
		// MathUtil.interpolate between 10 and 8 by |velocity|.
		float turned = (MathUtil.interpolate(10.0F, 8.0F, Math.abs(GamePlayView.velocity))) * GamePlayView.steering * GamePlayView.velocity * GamePlayView.timeScale;

		transform.postTranslate(0.0f, 0.0f, (-moved));
		TransformUtil.rotate(transform, 0.0f, (-turned), 0.0f);
		heading -= turned;
		TransformUtil.getTranslation(transform, position);

		bounds.recompute(position, size, heading);

		// While the cooldown runs, no collision tests happen and collisionPoints keeps its old
		// value.
		if (collisionCooldown > 0) collisionCooldown--;
		else {
			BusStopScene player = this;
			player.collisionPoints = null;

			Entity self = player;
			int idx = 0;

			// Only a hit leaves this loop early: a barrier hit breaks it directly, and a vehicle
			// hit breaks the inner loop and then this one.
			for (;;) {
				if (idx >= EntityManager.barriers.size()) {
					idx = 0;

					for (;;) {
						if (idx >= EntityManager.vehicles.size()) {
							impactCount = 0;
							break;
						}

						Entity obj = (Entity)EntityManager.vehicles.get(idx);

						// Only entries whose type is 211, the value set by the Vehicle
						// constructor, and that are not hidden are tested.
						if ((obj.type != 211) || (obj.hidden)) {
							idx++;
						}
						else
						{
							Vehicle vehicle = (Vehicle)obj;

							if (vehicle.distance < GamePlayView.collisionRange)
							{
								vehicle.bounds.recompute(vehicle.worldPos, vehicle.size, vehicle.heading);

								// Quick overlap test of the two X/Z bounding boxes. The six edge
								// points are built and tested only after this test passes.
								if ((self.bounds.maxX > vehicle.bounds.minX) && (self.bounds.maxZ > vehicle.bounds.minZ) && (vehicle.bounds.maxX > self.bounds.minX) && (vehicle.bounds.maxZ > self.bounds.minZ)) {
									if (player.collisionPoints == null) player.collisionPoints = player.buildCollisionPoints();

									if ((vehicle.bounds.contains(player.collisionPoints[0])) || (vehicle.bounds.contains(player.collisionPoints[1])) || (vehicle.bounds.contains(player.collisionPoints[2])) || (vehicle.bounds.contains(player.collisionPoints[3])) || (vehicle.bounds.contains(player.collisionPoints[4])) || (vehicle.bounds.contains(player.collisionPoints[5]))) {
										impactCount = 1;
										Vibration.vibrate(500);
										String message = "collision: " + vehicle.label;
										System.out.println(message);

										// Vehicle.update returns early while stallFrames is above
										// zero, so the car stays still for 150 updates.
										vehicle.stallFrames = 150;

										float assumedHeading = (GamePlayView.player.heading);
										// Projects both positions onto the bus heading (z·cos +
										// x·sin). The flag is true when the bus's projected value
										// is below the car's.
										boolean beingflipped = (GamePlayView.player.position[2] * MathUtil.cosDeg(assumedHeading)) + GamePlayView.player.position[0] * MathUtil.sinDeg(assumedHeading) < vehicle.worldPos[2] * MathUtil.cosDeg(assumedHeading) + vehicle.worldPos[0] * MathUtil.sinDeg(assumedHeading);

										// True when the bus heading differs from the car heading
										// plus 90 by more than 150 and less than 210 degrees.
										boolean facingOpposite = (Math.abs(player.heading - (vehicle.heading + 90.0f)) > 150.0f) && (Math.abs(player.heading - (vehicle.heading + 90.0f)) < 210.0f);

										// push the vehicle sideways, away from the bus
										int direction = 1;
										// Direction is +1 when exactly one of the two flags is
										// true and −1 otherwise, so the car shifts along its local
										// X by 4·speed.
										if ((!facingOpposite) && (!beingflipped)) {
											direction = -1;
										} else if ((facingOpposite) && (beingflipped)) {
											direction = -1;
										}
										vehicle.transform.postTranslate(vehicle.speed * 4.0F * direction, 0.0F, 0.0F);

										// The saved pose, not the current one, is nudged 0.1 along
										// local Z, so the bus reappears just off the obstacle.
										if (!beingflipped) {
											player.savedTransform.postTranslate(0.0f, 0.0f, 0.1f);
										}
										else player.savedTransform.postTranslate(0.0F, 0.0F, -0.1F);
										break;
									}
								}
							}

							idx++;
						}
					}

					break;
				}
				BoundingBox zone = (BoundingBox)EntityManager.barriers.get(idx);

				// Same box test as for vehicles. Barrier zones then test only the first four
				// points (three on the bottom edge, one on the top) against the zone's corner
				// polygon.
				if ((self.bounds.maxX > zone.minX) && (self.bounds.maxZ > zone.minZ) && (zone.maxX > self.bounds.minX) && (zone.maxZ > self.bounds.minZ)) {
					if (player.collisionPoints == null) player.collisionPoints = player.buildCollisionPoints();

					Vec2[] points = zone.getCorners();

					if ((MathUtil.isInsidePolygon(player.collisionPoints[0], points)) || (MathUtil.isInsidePolygon(player.collisionPoints[1], points)) || (MathUtil.isInsidePolygon(player.collisionPoints[2], points)) || (MathUtil.isInsidePolygon(player.collisionPoints[3], points))) {
						impactCount = 1;
						Vibration.vibrate(500);
						String message = "collision: " + zone.name;
						System.out.println(message);

						// Backs the saved pose off in local Z according to the sign of velocity.
						if (GamePlayView.velocity > 0.0F) {
							player.savedTransform.postTranslate(0.0F, 0.0F, 0.1F);
						}
						else
							player.savedTransform.postTranslate(0.0F, 0.0F, -0.1F);
						break;
					}
				}
				idx++;
			}

			// The bus's pose goes back to the saved pose and its heading change is undone by the
			// later `heading += turned`.
			if (impactCount != 0) {
				transform.set(savedTransform);

				BusStopScene nextStop = this;

				// Each hit costs max(minCollisionDamage, 110·|velocity|). With stopsRemaining 100,
				// velocity 0.5 and a smaller minimum: 100 − 55 = 45.
				int score = (int)(stopsRemaining - Math.max(GamePlayView.minCollisionDamage, 110.0f * Math.abs(GamePlayView.velocity)));
				// The net effect of this branch: a hit that would go below zero drops the value to
				// 1, and only a hit taken while at 1 sets it to 0 and ends the game.
				if ((stopsRemaining == 1) && (score < 0))
				{
					stopsRemaining = 0;
					GamePlayView.instance.endGame(1);
				}
				else if ((stopsRemaining == 1) || (score >= 0))
				{
					if ((stopsRemaining != 1) && (score < 0))
					{
						stopsRemaining = 1;

					}
					else {
						stopsRemaining = score;
					}

				}

				else
					stopsRemaining = 1;

				SoundManager.stop(Sounds.engine);

				SoundManager.stop(Sounds.motor);
				SoundManager.play(Sounds.crash);

				ScreenShake shaker = GamePlayView.screenShake;

				// Shake strength follows impact speed: velocity 0.5 gives intensity 1.5 for 500
				// ms.
				float intensity = 3.0F * Math.abs(GamePlayView.velocity);
				int duration = 500;

				ScreenShake effect = shaker;

				ScreenShake startedEffect = effect;
				startedEffect.active = true;

				ScreenShake timedEffect = effect;
				timedEffect.duration = duration;
				timedEffect.startTime = System.currentTimeMillis();
				timedEffect.intensity = intensity;

				// Fast hits bounce the bus back at 0.03 against its direction (velocity 0.5
				// becomes −0.03). Hits below 0.1 simply stop it.
				if (Math.abs(GamePlayView.velocity) >= 0.1F) {
					GamePlayView.velocity = 0.03F * (-(int)(GamePlayView.velocity / Math.abs(GamePlayView.velocity)));
				}
				else {
					GamePlayView.velocity = 0.0F;
				}

				GamePlayView.steering = 0.0F;
				GamePlayView.disableControls(1000);
				// Skips collision tests for the next 10 updates, so the bus does not hit the same
				// obstacle again at once.
				this.collisionCooldown = 10;
				this.heading += turned;
			}

		}

		this.leftWheelTransform.set(this.transform);
		// The wheel sits at the bus's rear corner: 1.2 half-lengths back, half the height down,
		// and 0.75 of the half-width to one side. The right wheel uses 0.52 to the other side and
		// has no steering turn.
		this.leftWheelTransform.postTranslate(-this.size[0] / 2 * 1.2f, -this.size[1] / 2, -this.size[2] / 2 * 0.75f);
		this.wheelRotation += -250f * GamePlayView.PLAYER_SPEED * GamePlayView.velocity;
		// wrapAngle keeps the roll angle in a bounded range; the int field then truncates it to
		// whole degrees.
		this.wheelRotation = (int) MathUtil.wrapAngle(this.wheelRotation);
		TransformUtil.rotate(this.leftWheelTransform, 0f, -35f * GamePlayView.steering, 0);
		TransformUtil.rotate(this.leftWheelTransform, this.wheelRotation, 0.0f, 0.0f);
		this.rightWheelTransform.set(this.transform);
		this.rightWheelTransform.postTranslate(-this.size[0] / 2 * 1.2f, -this.size[1] / 2, this.size[2] / 2 * 0.52f);
		TransformUtil.rotate(this.rightWheelTransform, this.wheelRotation, 0.0f, 0.0f);




		// Staggers the actors: passenger and door every update, the pedestrian from the 9th update
		// and the rider from the 15th.
		if(sceneActive)
		{
			riderDelay++;
			pedestrianDelay++;

			passenger.update();

			if(pedestrianDelay>=9)
			{
				pedestrian.update();
			}
			if(riderDelay>=15)
			{
				rider.update();
			}
			door.update();

		}

		// All three actors must reach the crossing before the door starts closing. doorClosing
		// ensures the animation restarts only the first time this happens.
		if(Passenger.atCrossing && Pedestrian.atCrossing && Rider.atCrossing)
		{
			door.finished = true;

			if(!doorClosing){
				doorClosing = true;
				door.sprite.setAnimation(0, true, 1);
				System.out.println("close door setState");
			}


		}
		BusStopScene  backOfBus = this;

		if (brakeOn)
		{

			// Image2D.set copies the 5×20 block at (63,34) into the bus texture, choosing the lit
			// or unlit array from brakeOn.
			backOfBus .mesh.appearances[0].getTexture(0).getImage().set(63, 34, 5, 20, backOnImage);
		}
		else
		{
			backOfBus.mesh.appearances[0].getTexture(0).getImage().set(63, 34, 5, 20, backOffImage);
		}

		BusStopScene frontOfBus = this;
		if(GamePlayView.velocity > 0.1F)

			frontOfBus.mesh.appearances[0].getTexture(0).getImage().set(0,55,16,5, frontOnImage);
		else
			frontOfBus.mesh.appearances[0].getTexture(0).getImage().set(0,55,16,5, frontOffImage);

		BusStopScene bs = this;
		try {


			// needsReset is set by Door when the scene ends, and it drops the actors' sprites and
			// positions each update until a new stop creates new ones.
			if (needsReset) {

				bs.door.position = null;
				bs.door.sprite = null;
				bs.pedestrian.sprite = null;
				bs.pedestrian.position = null;

				bs.rider.sprite = null;
				bs.rider.position = null;
				bs.passenger.position = null;
				bs.passenger.sprite = null;

			}
		}
		catch(Exception ex)
		{
			System.out.println("Exception while deoactig");
		}

		// A stop counts only when the bus is slower than 0.2 and all four tested points lie inside
		// the zone; a barrier hit needs just one point.
		if (Math.abs(GamePlayView.velocity) < 0.2F) {
			if (stopsRemaining > 0) {
				// Built here when the collision pass did not build them this frame.
				if (collisionPoints == null) {
					collisionPoints = buildCollisionPoints();
				}
				for (int i = 0; i < EntityManager.targets.size(); i++)
				{
					BoundingBox target = (BoundingBox)EntityManager.targets.get(i);

					Vec2[] stopBounds = target.getCorners();

					if ((MathUtil.isInsidePolygon(collisionPoints[0], stopBounds)) && (MathUtil.isInsidePolygon(collisionPoints[1], stopBounds)) && (MathUtil.isInsidePolygon(collisionPoints[2], stopBounds)) && (MathUtil.isInsidePolygon(collisionPoints[3], stopBounds)))
					{

						SoundManager.release(Sounds.engine);
						SoundManager.stop(Sounds.cruise);
						SoundManager.load(Sounds.easeStop, 100, "/audio/gameplay/bus_easestop.wav", 1);
						SoundManager.play(Sounds.easeStop);
						String message = "cleared:" + target.name;
						System.out.println(message);
						GamePlayView.velocity = 0.0F;
						// Removing the target shifts the list, so the loop breaks right after it.
						EntityManager.targets.remove(i);


						if(EntityManager.targets.size()==0)
						{
							System.out.println("Show Level Clear");

							GamePlayView.instance.showLevelClear();
						}
						else
						{
							GamePlayView.layout.showStopLayout();



							// Each stop gets fresh actors with their starting positions, and
							// needsReset is cleared so they keep their sprites.
							bs.passenger = new Passenger();
							bs.pedestrian = new Pedestrian();
							bs.rider = new Rider();
							bs.door = new Door();

							bs.sceneActive = true;
							needsReset = false;
						}


						break;
					}
				}
			}
		}
	}

	/**
	 * At level 30 this only releases sounds. Otherwise, difficulty 10, 20 or 30 selects a counter,
	 * which rises by 2 when it is not ahead of the current level, and saves it as a string. For
	 * example, level 5 with counter 5 saves 7.
	 */
	public static void unlockNextLevel() {
		if(30 == LevelState.currentLevel)
		{
			SoundManager.releaseAll();
			return;
		}

		if( Settings.difficulty == 10)
		{
			if(Game.unlockedLevelsForNovice <= LevelState.currentLevel)
			{
				Game.unlockedLevelsForNovice+=2;

				HighScore.save( Game.noviceLevelsKey, Game.unlockedLevelsForNovice+""); //Save Novice Level
				String message = "Game.unlockedLevelsForNovice: " + Game.unlockedLevelsForNovice;
				System.out.println(message);
			}
		}
		else if( Settings.difficulty == 20)
		{
			if(Game.unlockedLevelsForExpert <= LevelState.currentLevel)
			{
				Game.unlockedLevelsForExpert += 2;

				HighScore.save( Game.expertLevelsKey, Game.unlockedLevelsForExpert+""); //Save Expert Level
				String message = "Game.unlockedLevelsForExpert: " + Game.unlockedLevelsForExpert;
				System.out.println(message);
			}
		}
		else if( Settings.difficulty == 30)
		{
			if(Game.unlockedLevelsForMaster <= LevelState.currentLevel)
			{
				Game.unlockedLevelsForMaster += 2;

				HighScore.save( Game.masterLevelsKey, Game.unlockedLevelsForMaster+""); //Save Master Level
				String message = "Game.unlockedLevelsForMaster: " + Game.unlockedLevelsForMaster;
				System.out.println(message);
			}
		}

		SoundManager.releaseAll();
	}

	/**
	 * Draws the body, then each wheel transform twice. The second copy is moved 1.2·size[0] along
	 * the heading-rotated X axis (cos, −sin) to the bus's other side, so two transforms give four
	 * tyres. The copied transform is reused for the right-hand pair.
	 */
	public final void render(Graphics3D graphics)
	{
		graphics.render(this.mesh.vertexBuffer, this.mesh.indexBuffer, this.mesh.appearances[0], this.transform);


		Transform leftWheelWorld = new Transform(this.leftWheelTransform);
		graphics.render(this.tyreMesh.vertexBuffer, this.tyreMesh.indexBuffer, this.tyreMesh.appearances[0], leftWheelWorld);
		TransformUtil.preTranslate(leftWheelWorld, 1.2f * this.size[0] * MathUtil.cosDeg(this.heading), 0.0f, -(1.2f * this.size[0] * MathUtil.sinDeg(this.heading)));
		graphics.render(this.tyreMesh.vertexBuffer, this.tyreMesh.indexBuffer, this.tyreMesh.appearances[0], leftWheelWorld);
		Transform rightWheelWorld = leftWheelWorld;
		rightWheelWorld.set(this.rightWheelTransform);
		graphics.render(this.tyreMesh.vertexBuffer, this.tyreMesh.indexBuffer, this.tyreMesh.appearances[0], rightWheelWorld);
		TransformUtil.preTranslate(rightWheelWorld, 1.2f * this.size[0] * MathUtil.cosDeg(this.heading), 0.0f, -(1.2f * this.size[0] * MathUtil.sinDeg(this.heading)));
		graphics.render(this.tyreMesh.vertexBuffer, this.tyreMesh.indexBuffer, this.tyreMesh.appearances[0], rightWheelWorld);
	}

	public final void stop()
	{
	}

	/**
	 * If the accelerate sound is not playing, the engine sound is loaded. The flipped flag turns
	 * the same input into reverse or forward.
	 */
	final void accelerate()
	{
		if (!SoundManager.isPlaying(Sounds.accelerate))
		{
			System.out.println("accleration");
			SoundManager.release(Sounds.accelerate);

			SoundManager.load(Sounds.engine, 100, "/audio/gameplay/bus_accelarated_onrun.wav", 1);
		}

		if (flipped) {
			GamePlayView.reverseKeyDown = true;
		}
		else {
			GamePlayView.forwardKeyDown = true;
		}
		this.brakeOn = false;
	}

	/**
	 * The squeal plays once per arming, only above 0.1 speed and while the ease-stop sound is
	 * silent. The method clears every drive flag and sets brakeOn for the tail-light texture.
	 */
	final void brake()
	{
		if ((Math.abs(GamePlayView.velocity) > 0.1F) && (GamePlayView.brakeSoundArmed)) {

			if(!SoundManager.isPlaying(Sounds.easeStop))
			{


				GamePlayView.brakeSoundArmed = false;
				SoundManager.play(Sounds.brakeSqueal);
			}

		}
		GamePlayView.turningLeft = false;
		GamePlayView.turningRight = false;
		GamePlayView.reverseKeyDown = false;
		GamePlayView.forwardKeyDown = false;
		this.brakeOn = true;
	}

	static void toggleSide()
	{
		flipped = !flipped;
	}

	/**
	 * Builds a size[0] by size[2] rectangle around the X/Z position. Points 0–2 are the left,
	 * middle and right of the bottom edge, and points 3–5 the same on the top edge. The rectangle
	 * is then turned by heading. Size 4×2 at (10,20) gives x 8/10/12 and y 19 and 21 before
	 * rotation.
	 */
	private Vec2[] buildCollisionPoints() {
		float halfLength = this.size[0] * 100.0F / 100.0F;
		float halfWidth = this.size[2] * 100.0F / 100.0F;
		float x = this.position[0];
		float y = this.position[2];

		float left = x - halfLength / 2.0f;
		float bottom = y - halfWidth / 2.0f;
		float right = x + halfLength / 2.0f;
		float top = y + halfWidth / 2.0f;

		Vec2[] points = {
				new Vec2(left, bottom), new Vec2(left + (right - left) / 2.0F, bottom), new Vec2(right, bottom), new Vec2(left, top), new Vec2(left + (right - left) / 2.0F, top), new Vec2(right, top)
		};

		Vec2[] transformed = new Vec2[6];

		TransformUtil.rotatePoints(points, x, y, this.heading, transformed);

		return transformed;
	}

	public final void paint(Graphics g) {



		// Draws the background, then each actor's current frame centred on its position until that
		// actor reaches the crossing.
		if(sceneActive)
		{
			Bitmap.draw(g, this.backgroundImage, 0, 0);

			Passenger iPassenger = passenger;
			Graphics g2d = g;

			if(!Passenger.atCrossing)
				Bitmap.draw(g2d,iPassenger.sprite.frames[ iPassenger.sprite.currentAnimation][ iPassenger.sprite.currentFrame],
						(int)iPassenger.position.posX - iPassenger.sprite.getFrameWidth()/2,
						(int)iPassenger.position.posY - iPassenger.sprite.getFrameHeight()/2);

			Pedestrian iPedestrian = pedestrian;
			g2d = g;


			if(!Pedestrian.atCrossing)
				Bitmap.draw(g2d,iPedestrian.sprite.frames[ iPedestrian.sprite.currentAnimation][ iPedestrian.sprite.currentFrame],
						(int)iPedestrian.position.posX - iPedestrian.sprite.getFrameWidth()/2,
						(int)iPedestrian.position.posY - iPedestrian.sprite.getFrameHeight()/2);


			Rider iRider = rider;
			g2d = g;
			if(!Rider.atCrossing)
				Bitmap.draw(g2d,iRider.sprite.frames[ iRider.sprite.currentAnimation][ iRider.sprite.currentFrame],
						(int)iRider.position.posX - iRider.sprite.getFrameWidth()/2,
						(int)iRider.position.posY - iRider.sprite.getFrameHeight()/2);

			Door iDoor = door;
			g2d = g;


			if(!iDoor.finished)
			{
				Bitmap.draw(g2d,iDoor.sprite.frames[ iDoor.sprite.currentAnimation][ iDoor.sprite.currentFrame],
						(int)iDoor.position.posX - iDoor.sprite.getFrameWidth()/2,
						(int)iDoor.position.posY - iDoor.sprite.getFrameHeight()/2);
			}
			else
			{
				String message = "currentFrame " + iDoor.sprite.currentFrame;
				System.out.println(message);
				// the closing door plays its frames backwards
				iDoor.mirroredFrame = (iDoor.sprite.frames[0].length-1) - iDoor.sprite.currentFrame;


				Bitmap.draw(g2d,iDoor.sprite.frames[ iDoor.sprite.currentAnimation][ iDoor.mirroredFrame],
						(int)iDoor.position.posX - iDoor.sprite.getFrameWidth()/2,
						(int)iDoor.position.posY - iDoor.sprite.getFrameHeight()/2);


			}
		}


	}

	/**
	 * Static and shared: the stop arrival sets it and Door.update clears it.
	 */
	public static boolean sceneActive;

	static boolean flipped = false;
	boolean brakeOn = false;


	public static int levelCounter;

	/**
	 * Lowered by collisions in update. A stop is accepted only while it is above zero, and
	 * reaching zero ends the game.
	 */
	public static int stopsRemaining;
	private Transform savedTransform;

	private Vec2[] collisionPoints;
	private int collisionCooldown;
	private Model tyreMesh;
	private Transform leftWheelTransform;
	private Transform rightWheelTransform;
	private int wheelRotation = 0;

	private static byte[] backOnImage;
	private static byte[] backOffImage;

	private static byte[] frontOnImage;
	private static byte[] frontOffImage;

	private Bitmap backgroundImage;

	private Passenger passenger;
	private Pedestrian pedestrian;
	private Rider rider;
	private Door door;

	static boolean needsReset;

	private int pedestrianDelay;
	private int riderDelay;

	private boolean doorClosing;
}
