/*
 * Holds a level's tile map and turns it into scrolling, drawing, spawned game objects and tile hit
 * tests. scroll() moves and clamps the camera, draw() walks the visible grid each frame, drawing
 * ordinary tiles and turning special tile ids into objects added to World.objectList the first
 * time they are seen, and hitTest() maps a screen point back to the tile under it. The spawned
 * grid, rows, columns and tileSize are static, so every Layout shares them and each new
 * constructor resets them; clearStatics() lets spawn tiles fire again. tiles, pixelWidth and
 * pixelHeight are filled from outside and must be set before draw or hitTest run.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Utility;

import javax.microedition.lcdui.Graphics;

public final class Layout {
    /**
     * The camera's top-left corner in map pixels; scroll() keeps each value between 0 and the map
     * size minus the screen size.
     */
    public int scrollX, scrollY;
    public int pixelWidth;
    public int pixelHeight;
    public short[][] tiles;
    /**
     * One flag per cell, set once a spawn tile has created its object, so later frames skip that
     * cell entirely, neither spawning nor drawing it.
     */
    private static boolean[][] spawned;
    static public int rows;
    static public int columns;
    static public int tileSize;
    private GameScreen level;
    private TileHit hitResult;

    public Layout(GameScreen gameScreen, int mapCols, int mapRows) {
        level = gameScreen;
        columns = mapCols;
        rows = mapRows;
        spawned = new boolean[rows][columns];
        //Tile sizes according to the Screen Size
        if (Screen.screenHeight == 360) {
            tileSize = 48;
        } else if (Screen.screenHeight == 160) {
            tileSize = 16;
        } else {
            // Any other height falls here, including 0 when Screen's constructor has not run yet.
            tileSize = 32;
        }
        hitResult = new TileHit();
    }

    public final void scroll(float deltaX, float deltaY) {
        // The int cast drops fractions, so a delta between -1 and 1 never moves the camera.
        int scrollX2 = (int) deltaX;
        int scrollY2 = (int) deltaY;
        this.scrollX += scrollX2;
        if (this.scrollX < 0) {
            this.scrollX = 0;
        } else if (this.scrollX > this.pixelWidth - Screen.screenWidth) {
            this.scrollX = this.pixelWidth - Screen.screenWidth;
        }
        this.scrollY += scrollY2;
        if (this.scrollY > this.pixelHeight - Screen.screenHeight) {
            this.scrollY = this.pixelHeight - Screen.screenHeight;
        } else if (this.scrollY < 0) {
            this.scrollY = 0;
        }
        // In game mode 602, reaching column 2981 (95392 pixels with 32-pixel tiles) sets mapWrapped,
        // lets every spawn tile fire again and jumps the camera back to column 757 or
        // 1493, picked by Utility.randomInt(2).
        if (GameScreen.gameMode == GameScreen.MODE_SURVIVAL) {
            if (scrollX >= 2981 * tileSize) {
                clearStatics();
                World.mapWrapped = true;

                switch (Utility.randomInt(2)) {
                    case 0:
                        scrollX = 757 * tileSize;
                        break;
                    case 1:
                        scrollX = 1493 * tileSize;
                        break;
                }
            }
        }
    }

    public final void draw(Graphics g, int viewWidth, int viewHeight) {
        // Rows are walked a quarter screen past viewHeight, so spawn tiles just below the view
        // create their objects before they scroll in.
        int limitY = viewHeight + Screen.screenHeight / 4;
        // Example with 32-pixel tiles and scrollX 70: hardOffsetx is -6, so column 2 is drawn at x
        // -6. endx adds one more tile to cover the partial column on the right, and needs none
        // when the offset is 0.
        int hardOffsetx = -(this.scrollX % tileSize);

        int endx = hardOffsetx + viewWidth + (hardOffsetx == 0 ? 0 : tileSize);
        int row = this.scrollY / tileSize;
        int hardOffsety = -(this.scrollY % tileSize);

        int endy = hardOffsety + limitY + (hardOffsety == 0 ? 0 : tileSize);
        for (int y = hardOffsety; y < endy; y += tileSize) {
            int col = this.scrollX / tileSize;
            for (int x = hardOffsetx; x < endx && col < columns; x += tileSize) {
                // Reaching the map's last row ends the whole render, not just the current row of
                // tiles.
                if (row >= rows) {
                    return;
                }

                if (!spawned[row][col]) {
                    short tile = this.tiles[row][col];
                    // i only ever matches tile itself, so ids 1 to 504 are handled, and 0 or any
                    // id outside that range draws nothing.
                    for (short i = 1; i <= 504; i++) {
                        if (tile == i) {
                            // Spawn tiles add their object at the cell's screen position, mark the
                            // cell and break before the plain draw, so they never appear as tiles.
                            if (i == 433) {
                                World.objectList.add(new StartMarker(x, y, level));
                                spawned[row][col] = true;
                                break;
                            } else if (i == 434) {
                                World.objectList.add(new Checkpoint(x, y, level));
                                spawned[row][col] = true;
                                break;
                            } else if (i == 420) {
                                World.objectList.add(new EndMarker(x, y, level));
                                spawned[row][col] = true;
                                break;
                            } else if (TileHit.isCompositeTile(i)) {
                                // the tile below picks the set of frames, this tile the frame in it
                                Bitmap[] bitmapArray = LevelAssets.mapTiles;
                                int blockTile = i;
                                int ballTile = this.tiles[row + 1][col];
                                // number stays 36 when the tile below is outside 1..504. A tile
                                // below in 1..14 gives 0, one in 15..28 gives 1, and so on in
                                // groups of 14. Reading row + 1 needs a row below this one.
                                int number = 36;

                                for (byte k = 0; k < 36; k = (byte) (k + 1)) {
                                    if (ballTile >= (k * 14) + 1 && ballTile <= (k * 14) + 14) {
                                        number = k;
                                        break;
                                    }
                                }

                                int frame = -1;
                                // Each block id repeats every 28 ids for nine steps, so 184, 212
                                // and so on up to 408 all give offset 3. Example: a tile below of
                                // 20 gives number 1, so block 184 gives frame 3 + 14 = 17, drawn
                                // from mapTiles[16].
                                for (int k = 0; k < 9; k++) {
                                    if (blockTile == (k * 28) + 184) {
                                        frame = 3 + (number * 14);
                                        break;
                                    } else if (blockTile == (k * 28) + 189) {
                                        frame = 6 + (number * 14);
                                        break;
                                    } else if (blockTile == (k * 28) + 198) {
                                        frame = 11 + (number * 14);
                                        break;
                                    } else if (blockTile == (k * 28) + 199) {
                                        frame = 12 + (number * 14);
                                        break;
                                    } else if (blockTile == (k * 28) + 201) {
                                        frame = 11 + (number * 14);
                                        break;
                                    } else if (blockTile == (k * 28) + 202) {
                                        frame = 12 + (number * 14);
                                        break;
                                    } else if (blockTile == (k * 28) + 203) {
                                        frame = 7 + (number * 14);
                                        break;
                                    } else if (blockTile == (k * 28) + 204) {
                                        frame = 8 + (number * 14);
                                        break;
                                    } else if (blockTile == (k * 28) + 206) {
                                        frame = 7 + (number * 14);
                                        break;
                                    } else if (blockTile == (k * 28) + 207) {
                                        frame = 8 + (number * 14);
                                        break;
                                    }
                                }
                                // No break follows, so control falls to the plain draw below and
                                // the tile's own bitmap is drawn over the composed frame;
                                // composite cells are never marked, so this runs every frame.
                                Bitmap.draw(g, bitmapArray[frame - 1], x, y);
                            } else if (i == 448) {
                                World.objectList.add(new Star(x, y, level));
                                spawned[row][col] = true;
                                break;
                            } else if (i == 461) {
                                World.objectList.add(new Spring(x, y, level));
                                spawned[row][col] = true;
                                break;
                            } else if (i == 462) {
                                World.objectList.add(new Trophy(x, y, level));
                                spawned[row][col] = true;
                                break;
                            } else if (i == 447) {
                                World.objectList.add(new Bus(x, y, level));
                                spawned[row][col] = true;
                                break;
                            } else if (MathUtil.containsShort(TileHit.propTileIds, i)) {
                                World.objectList.add(new Hurdle(x, y, i, level));
                                spawned[row][col] = true;
                                break;
                            }
                            // Plain tiles: id i is drawn from mapTiles[i - 1], because id 0 means
                            // an empty cell.
                            Bitmap.draw(g, LevelAssets.mapTiles[i - 1], x, y);
                            break;
                        }
                    }
                }
                col++;
            }
            row++;
        }
    }

    /**
     * Scans from the camera's top-left across a window one to two tiles wider than the screen and
     * ten tiles deeper. It returns the screen position of the first cell equal to tile, or null.
     * Once the window passes the map bottom, row is held at rows - 1, so the last row is scanned
     * again instead of indexing past the map; columns past the map's right edge are skipped.
     */
    public final Point2D findTile(int tile) {
        int hardOffsetx = -(this.scrollX % tileSize);
        int endx = hardOffsetx + Screen.screenWidth + tileSize + (hardOffsetx == 0 ? 0 : tileSize);
        int row = this.scrollY / tileSize;
        int hardOffsety = -(this.scrollY % tileSize);
        int endy = (hardOffsety + Screen.screenHeight + (tileSize * 10) + (hardOffsety == 0 ? 0 : tileSize));
        for (int y = hardOffsety; y < endy; y += tileSize) {
            int col = this.scrollX / tileSize;
            for (int x = hardOffsetx; x < endx; x += tileSize) {
                if (this.tiles[row][col] == tile) {
                    return new Point2D(x, y);
                }
                col++;
                if (col >= columns) {
                    break;
                }
            }
            row++;
            if (row >= rows) {
                row = rows - 1;
            }
        }
        return null;
    }

    /**
     * Collects each distinct non-solid id in the order it is first met, scanning row by row,
     * including 0 when the map has empty cells. Each cell is checked against every id found so
     * far, and the array grows by one element per new id.
     */
    public final int[] getObjectIds() {
        boolean idAlreadyPresent = false;
        int[] numbers = new int[0];
        int index = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (!MathUtil.containsShort(TileHit.solidTileIds, this.tiles[row][col])) {
                    idAlreadyPresent = false;
                    for (int k = 0; k < numbers.length; k++) {
                        if (numbers[k] == this.tiles[row][col]) {
                            idAlreadyPresent = true;
                            break;
                        }
                    }

                    if (!idAlreadyPresent) {
                        numbers = MathUtil.growIntArray(numbers, 1);
                        numbers[index] = this.tiles[row][col];
                        index++;
                    }
                }
            }
        }
        return numbers;
    }

    /**
     * Counts across the whole map, not just the visible part.
     */
    public final int countTiles(int tile) {
        int sum = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (this.tiles[row][col] == tile) {
                    sum++;
                }
            }
        }
        return sum;
    }

    /**
     * Same scan as getObjectIds with the test reversed, so the two results together list every
     * distinct id once.
     */
    public final int[] getTileIds() {
        boolean idAlreadyPresent = false;
        int[] numbers = new int[0];
        int index = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (MathUtil.containsShort(TileHit.solidTileIds, this.tiles[row][col])) {
                    idAlreadyPresent = false;
                    for (int k = 0; k < numbers.length; k++) {
                        if (numbers[k] == this.tiles[row][col]) {
                            idAlreadyPresent = true;
                            break;
                        }
                    }

                    if (!idAlreadyPresent) {
                        numbers = MathUtil.growIntArray(numbers, 1);
                        numbers[index] = this.tiles[row][col];
                        index++;
                    }
                }
            }
        }
        return numbers;
    }

    /**
     * Clears the whole map, not just the view, so every spawn tile creates its object again when
     * next rendered.
     */
    public static void clearStatics() {
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < columns; ++col) {
                spawned[row][col] = false;
            }
        }
    }

    /**
     * spawned is static, so this also removes the grid other Layouts share until a constructor
     * builds a new one; draw, hitTest and clearStatics would throw before then.
     */
    public final void release() {
        spawned = null;
        tiles = null;
        hitResult = null;
        level = null;
    }

    /**
     * Takes a point in screen coordinates and returns null when it lies left of or above the
     * screen, past the map's right or bottom edge, or on empty tile 0. Otherwise it fills the
     * single shared hitResult, so callers must read it before the next call. Example: tileSize 32,
     * scrollX 40 and fx_0 30 give map x 70, column 2 and position.x 64 - 40 = 24.
     */
    public final TileHit hitTest(float fx_0, float fy_0) {
        if (((int) fy_0) < 0 || ((int) fx_0) < 0) {
            return null;
        }
        if (((int) fy_0) >= this.pixelHeight - this.scrollY
                || ((int) fx_0) >= this.pixelWidth - this.scrollX) {
            return null;
        }
        int x2 = ((int) fx_0) + this.scrollX;
        int y2 = ((int) fy_0) + this.scrollY;
        if (this.tiles[y2 / tileSize][x2 / tileSize] == 0) {
            return null;
        }
        this.hitResult.tileId = this.tiles[y2 / tileSize][x2 / tileSize];
        this.hitResult.position.x = ((x2 / tileSize) * tileSize) - this.scrollX;
        this.hitResult.position.y = ((y2 / tileSize) * tileSize) - this.scrollY;
        return this.hitResult;
    }
}
