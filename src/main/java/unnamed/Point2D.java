/*
 * Holds a mutable 2D point with float coordinates, plus helpers to move it toward a target and to
 * test it against a polygon.
 */
package unnamed;

public class Point2D {

	public Point2D(){}
	public Point2D( float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public Point2D( int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public Point2D( Point2D other)
	{
		this.x = other.x;
		this.y = other.y;
	}
	public float x;
	public float y;

	public void set( Point2D other)
	{
		this.x = other.x;
		this.y = other.y;
	}

	public void set( float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Compares floats exactly, so values that differ only by rounding are not equal.
	 */
	public boolean equalsPoint( Point2D other)
	{
		return this.x == other.x && this.y == other.y;
	}

	/** Moves from at most speed toward to, landing exactly on it; returns from. */
	public static Point2D moveTowards( Point2D from, Point2D to, float speed)
	{
		float dx = to.x - from.x;
		float dy = to.y - from.y;
		// Example: from (0,0) toward (3,4) at speed 2: dist 5, so from becomes (1.2, 1.6).
		float dist = (float)Math.sqrt(dx * dx + dy * dy);
		if (dist <= speed)
		{
			from.x = to.x;
			from.y = to.y;
		}
		else
		{
			from.x += dx * speed / dist;
			from.y += dy * speed / dist;
		}
		return from;
	}

	/**
	 * Even-odd ray cast toward +x: each edge that straddles p.y and lies right of p flips the
	 * result. The division only runs when the edge's two y values differ.
	 */
	public static boolean isInsidePolygon( Point2D p, Point2D[] poly)
	{
		boolean inside = false;
		for (int i = 0, j = poly.length - 1; i < poly.length; j = i++)
		{
			if ((poly[i].y > p.y) != (poly[j].y > p.y)
					&& p.x < (poly[j].x - poly[i].x) * (p.y - poly[i].y) / (poly[j].y - poly[i].y) + poly[i].x)
				inside = !inside;
		}
		return inside;
	}

	public String toString()
	{
		return "(" + x + ", " + y + ")";
	}
}
