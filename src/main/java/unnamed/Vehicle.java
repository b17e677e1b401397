/*
 * Draws an oncoming car and moves it along its local −X axis by speed on each update. After a
 * collision with the bus, the car pauses for as many updates as stallFrames holds.
 */
package unnamed;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

public final class Vehicle extends Entity
{
	public void render(Graphics3D g3d) {
		g3d.render(this.mesh.vertexBuffer,
				this.mesh.indexBuffer,
				this.mesh.appearances[0],
				this.transform);
	}

	public void stop()
	{
	}

	/**
	 * The transform gets translation, then rotation, then scale. The collision size comes from the
	 * model's vertex extent times the same scale, and heading is the Y rotation.
	 */
	public Vehicle(float[] pos, float[] rot, float[] size, Model model, float speed)
	{
		super.type = 211;
		this.transform = new Transform();


		TransformUtil.translateBy(this.transform, pos);
		TransformUtil.rotateBy(this.transform, rot);

		this.transform.postScale(size[0], size[1], size[2]);

		TransformUtil.computeSize(model.vertexPositions, this.size);
		TransformUtil.scaleSize(size[0], size[1], size[2], this.size);
		this.mesh = model;
		this.speed = speed;
		this.heading = rot[1];
		this.frame = 0;
		this.frameCount = 0;
		this.bounds = new BoundingBox();
	}

	public void update()
	{
		// Each stalled update uses up one frame and skips the move.
		if(this.stallFrames > 0) {
			this.stallFrames -= 1;
			return;
		}
		this.transform.postTranslate(-this.speed, 0.0F, 0.0F);
	}

	public float speed = 0.0f;
	public String label;
	public int stallFrames = 0;
}
