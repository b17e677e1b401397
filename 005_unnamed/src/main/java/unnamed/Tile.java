package unnamed;

/**
 * A map cell: its tile id and position.
 */
public final class Tile {
	public int tileId;
	public Point position;
	{
		position = new Point(0, 0);
	}
	
	
	public final String toString()
	{
		return "TileID :"+this.tileId+", Position:"+this.position.x+","+this.position.y;
	}

}
