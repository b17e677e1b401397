/*
 * Keeps the shared lists of vehicles, barrier zones, stop targets and extras, plus a timer queue.
 * The constructor fills these static fields, so it must run before any other code uses them. Each
 * update culls vehicles against the player bus and updates only the visible ones. renderEntities
 * then draws only those.
 */
package unnamed;

import com.taltavik.platform.ObjectList;
import javax.microedition.m3g.Graphics3D;

public final class EntityManager
{
	public static ObjectList vehicles;
	public static ObjectList barriers;
	public static ObjectList targets;
	public static ObjectList extras;
	public static TimerQueue timerQueue;
	private static boolean wasHit = false;

	public EntityManager()
	{
		vehicles = new ObjectList();
		barriers = new ObjectList();
		targets = new ObjectList();
		extras = new ObjectList();
		timerQueue = new TimerQueue();
	}

	public void updateEntities()
	{
		// Each vehicle stores its squared distance to the bus in distance; BusStopScene.update
		// reads it during collision tests.
		for (int i = 0; i < vehicles.size(); i++)
		{
			Entity entity = (Entity)vehicles.get(i);

			TransformUtil.getTranslation(entity.transform, entity.worldPos);
			float[] playerVehicleVector = new float[3];

			TransformUtil.subtract(entity.worldPos, GamePlayView.player.position, playerVehicleVector);

			entity.distance = TransformUtil.lengthSquared(playerVehicleVector);
			float assumedHeading = (GamePlayView.player.heading);

			// Compares projections onto the bus heading: a vehicle whose value is more than
			// visibilityMargin above the bus's counts as behind it. The reversed flag flips the
			// test and the margin's side.
			boolean playerBehind = GamePlayView.player.position[2] * MathUtil.cosDeg(assumedHeading)  + GamePlayView.player.position[0] * MathUtil.sinDeg(assumedHeading) < entity.worldPos[2] * MathUtil.cosDeg(assumedHeading) + entity.worldPos[0] * MathUtil.sinDeg(assumedHeading) - GamePlayView.visibilityMargin;
			// Compares squared values: viewDistance 50 keeps vehicles with distance under 2500.
			boolean hitRange = (entity.distance < GamePlayView.viewDistance * GamePlayView.viewDistance);


			if(GamePlayView.reversed)
			{
				playerBehind = GamePlayView.player.position[2] * MathUtil.cosDeg(assumedHeading)  + GamePlayView.player.position[0] * MathUtil.sinDeg(assumedHeading) > entity.worldPos[2] * MathUtil.cosDeg(assumedHeading) + entity.worldPos[0] * MathUtil.sinDeg(assumedHeading) + GamePlayView.visibilityMargin;
			}

			if ((!playerBehind) && (hitRange))
			{
				entity.hidden = false;
				wasHit = false;
				// Hidden vehicles are not updated, so they do not move while culled.
				entity.update();
			}
			else
			{
				entity.hidden = true;
			}
		}

		TimerQueue timerQueue = EntityManager.timerQueue;

		if (timerQueue.current != null) {

			Offset spawnPoint = new Offset();

			spawnPoint.x += spawnPoint.x;
			spawnPoint.y += spawnPoint.y;

			long now = System.currentTimeMillis();

			// Subtracts the milliseconds since the last update. At zero or below, the head timer
			// is removed and the next one, if any, becomes current.
			timerQueue.current.remaining = ((int)(timerQueue.current.remaining - (now - timerQueue.current.lastTime)));

			timerQueue.current.lastTime = now;

			if (timerQueue.current.remaining <= 0)
			{
				timerQueue.timers.remove(0);

				if (timerQueue.timers.size() <= 0)
				{
					timerQueue.current = null;
				}
				else
				{
					timerQueue.current = ((QueuedTimer)timerQueue.timers.get(0));
				}
			}
		}
	}

	public static void renderEntities(Graphics3D graphics)
	{
		Entity entity = null;

		for (int i = 0; i < vehicles.size(); i++)
		{
			entity = (Entity)vehicles.get(i);

			if (!entity.hidden)
			{
				entity.render(graphics);
			}
		}
	}
}
