package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The level's objects: what each map id places, and the player's contacts with them. */
public class WorldTest {
    private GameScreen screen;

    private Player play() {
        screen = TestDevice.play(601, 1);
        assertEquals(400, screen.state);
        return screen.player;
    }

    private static GameObject find(int type) {
        for (int i = 1; i < World.objectList.size(); i++) {
            GameObject o = (GameObject) World.objectList.get(i);
            if (o.type == type) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void eachObjectIdPlacesItsObjectOnceOnItsCell() {
        play();
        Layout layout = screen.layout;
        int ts = Layout.tileSize;
        short[] ids = {433, 434, 420, 447, 448, 461, 462, 436, 435};
        int[] types = {310, 304, 309, 307, 301, 305, 306, 303, 303};
        layout.tiles = new short[Layout.rows][Layout.columns];
        for (int c = 0; c < Layout.columns; c++) {
            layout.tiles[6][c] = 1;
        }
        for (int k = 0; k < ids.length; k++) {
            layout.tiles[5][1 + k] = ids[k];
        }
        layout.scrollX = layout.scrollY = 0;
        World.removeAllButPlayer();
        Layout.clearStatics();
        LevelAssets.loadObjectImages(layout.getObjectIds());
        layout.draw(TestDevice.image.getGraphics(), Screen.screenWidth, Screen.screenHeight);
        assertEquals(1 + ids.length + 1, World.objectList.size()); // player, objects, bus roof
        for (int k = 0; k < types.length; k++) {
            assertNotNull("id " + ids[k], find(types[k]));
        }
        // the bus roof rests on the bus
        GameObject roof = find(308);
        assertEquals(find(307).hitBox.top, roof.position.y + roof.sprite.getFrameHeight() / 2, 1);
        // markers and props stand on the ground row below their cell
        for (int type : new int[] {310, 304, 309, 303}) {
            GameObject o = find(type);
            assertEquals("type " + type, 6 * ts, o.hitBox.bottom, 0.5);
        }
        assertEquals(2 * ts + find(304).sprite.getFrameWidth() / 2, find(304).position.x, 0.5);
        assertEquals(5 * ts, find(305).hitBox.top, 0.5); // the spring hangs from its cell's top
        assertEquals(5 * ts + find(301).sprite.getFrameHeight() / 2, find(301).position.y, 0.5);

        layout.draw(TestDevice.image.getGraphics(), Screen.screenWidth, Screen.screenHeight);
        assertEquals(1 + ids.length + 1, World.objectList.size()); // each cell fires once

        // at the map's right end the drawn and searched windows stop at the last column
        layout.scrollX = layout.pixelWidth - Screen.screenWidth;
        layout.tiles[5][Layout.columns - 1] = 434;
        layout.draw(TestDevice.image.getGraphics(), Screen.screenWidth, Screen.screenHeight);
        assertEquals((Layout.columns - 1) * ts - layout.scrollX, layout.findTile(434).x, 0);
        assertNull(layout.findTile(999));

        layout.tiles = new short[Layout.rows][Layout.columns]; // no solid tile: no tile image
        LevelAssets.loadMapTiles(layout.getTileIds());
        assertNull(LevelAssets.mapTiles[0]);
    }

    @Test
    public void aDeadPlayerCollectsNothingAndPassesNoMarker() {
        Player p = play();
        int x = (int) p.position.x, y = (int) p.position.y;
        LevelAssets.loadObjectImages(new int[] {462});
        World.objectList.add(new EndMarker(x + 100, y, screen)); // the end, not reached yet
        TestDevice.frame();
        assertFalse(GameSettings.levelEnded);
        p.die();
        World.objectList.add(new Star(x - 10, y - 10, screen));
        World.objectList.add(new Trophy(x - 10, y - 10, screen));
        World.objectList.add(new EndMarker(x - 40, y, screen));
        TestDevice.frame();
        assertEquals(0, GameSettings.starsCollected);
        assertEquals(0, GameSettings.trophiesCollected);
        assertFalse(GameSettings.levelEnded);
    }
}
