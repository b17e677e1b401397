package unnamed;

/**
 * A map cell: its tile id and position. The static tables tell the tile ids apart: ground (flat
 * or sloped), rails, props and composite tiles.
 */
public final class TileHit {
	public int tileId;
	public Point2D position;
	{
		position = new Point2D(0, 0);
	}

	/**
	 * Ground and rail ids, all on sheet 1 and drawn as tiles. In each sheet row the column gives
	 * the shape: 1 flat, 2 fill, 3 up 45, 4 down 45, 5 and 6 up 30 (low, high half), 7 and 8 down
	 * 30 (high, low half). Row 0 (ids 1-8) and row 1 (15-22) are ground, row 2 (29, 31-36) rails,
	 * which have no fill. 463 is flat ground.
	 */
	public static final short[] solidTileIds = {1, 2, 3, 4, 5, 6, 7, 8, 15, 16, 17, 18, 19, 20, 21, 22,
		29, 31, 32, 33, 34, 35, 36, 463};
	/** Ids that Layout turns into a Hurdle. */
	public static final short[] propTileIds = {435, 436, 437, 438, 439, 440, 441, 442, 443, 444, 445,
		446, 449, 450, 451, 452, 453, 454, 455, 456, 457, 459, 460};

	public static final int NONE = 0, FLAT = 1, UP45 = 2, DOWN45 = 3, UP30 = 4, DOWN30 = 5;

	public static boolean isRail(int id) {
		return id == 29 || (id >= 31 && id <= 36);
	}

	/** The shape of a ground or rail id, NONE for every other id. */
	public static int shape(int id) {
		if (!MathUtil.containsShort(solidTileIds, id)) {
			return NONE;
		}
		int column = (id - 1) % 14 + 1;
		return column <= 2 ? FLAT : column == 3 ? UP45 : column == 4 ? DOWN45 : column <= 6 ? UP30 : DOWN30;
	}

	/**
	 * Where the surface of a ground or rail tile lies, in pixels below the cell's top, dx pixels
	 * into the cell from its left side; -1 for a tile that carries nothing. 463 lies 2% of the
	 * screen height lower, as the props standing on it do.
	 */
	public static int surface(int id, int dx) {
		int ts = Layout.tileSize;
		int column = (id - 1) % 14 + 1;
		switch (shape(id)) {
			case FLAT:
				return id == 463 ? GameManager.percentOfHeight(2.0f) : 0;
			case UP45:
				return ts - dx;
			case DOWN45:
				return dx;
			case UP30:
				return (column == 5 ? ts : ts / 2) - dx / 2;
			case DOWN30:
				return (column == 7 ? 0 : ts / 2) + dx / 2;
			default:
				return -1;
		}
	}

	/**
	 * Composite tiles are drawn over a frame picked by the tile below them: ids 184, 189, 198, 199,
	 * 201, 202, 203, 204, 206 and 207, each repeated every 28 ids for nine steps.
	 */
	public static boolean isCompositeTile(int id) {
		int k = (id - 184) % 28;
		return id >= 184 && id < 184 + 9 * 28 && (k == 0 || k == 5 || k == 14 || k == 15 || k == 17
				|| k == 18 || k == 19 || k == 20 || k == 22 || k == 23);
	}

	public final String toString()
	{
		return "TileID :"+this.tileId+", Position:"+this.position.x+","+this.position.y;
	}

}
