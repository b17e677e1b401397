/*
 * Exercises the player inside a running GameScreen: play() loads a level of a mode and checks the
 * screen is in state 400, then map() swaps in a small map written as rows of characters. Tests
 * advance with TestDevice.frame, keys and stunt calls, and read the sprite state, hit box and
 * scroll offsets. Heights are compared in map pixels by adding layout.scrollY, since the layout
 * scrolls while the player stays near its x. until() is the common wait, checking the sprite state
 * before each frame. The last test reads the map files directly and checks their size and marker
 * tiles.
 */
package unnamed;

import static org.junit.Assert.*;

import com.taltavik.platform.MapReader;
import org.junit.Test;

/** The skater on small maps inside a running GameScreen, and the map files. */
public class PlayerTest {
    private GameScreen screen;
    private Player p;

    /** Loads a level of the mode through view 200 and starts it. */
    private void play(int mode, int level) {
        screen = TestDevice.play(mode, level);
        assertEquals(400, screen.state);
        p = screen.player;
    }

    private void map(String... rows) throws Exception {
        TestDevice.map(screen, rows);
    }

    private static final String GROUND = "########################################";
    private static final String FILL = "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%";

    private static boolean has(int type) {
        // Walks the shared World.objectList by index, so it sees objects added during the frames
        // just run.
        for (int i = 0; i < World.objectList.size(); i++) {
            if (((GameObject) World.objectList.get(i)).type == type) {
                return true;
            }
        }
        return false;
    }

    private void feet(float y) {
        // Sets the centre so the hit-box bottom falls at y, then rebuilds the hit box from the
        // moved entity.
        p.position.y = y - p.hitBox.height() / 2;
        p.hitBox.setFromEntity(p, p.width, p.height);
    }

    /** Runs frames until the player's state is one of those given; false after n frames. */
    private boolean until(int n, int... states) {
        // The state is checked before each frame, so a state already reached returns true without
        // advancing, and n = 0 returns false.
        for (int i = 0; i < n; i++) {
            for (int s : states) {
                if (p.sprite.state == s) {
                    return true;
                }
            }
            TestDevice.frame();
        }
        return false;
    }

    @Test
    public void spawnsPushesOffAndScrollsTheLevel() throws Exception {
        play(601, 1);
        map("....S.....*.....*......................", GROUND, FILL);
        assertEquals(11, p.sprite.state);
        float x = p.position.x;
        TestDevice.key(117); // jump on the spawn state pushes off
        assertEquals(12, p.sprite.state);
        int bg = screen.background.scrollX;
        TestDevice.frames(20);
        GameObject marker = (GameObject) World.objectList.get(1); // the start marker
        float markerX = marker.position.x;
        // Over one frame the layout moves on by exactly Player.scrollX and the marker moves back
        // by the same amount, while the player stays within a tile of its start x: the world
        // scrolls under it.
        int scrolled = screen.layout.scrollX;
        TestDevice.frame();
        assertTrue(Player.scrollX > 0);
        assertEquals(scrolled + Player.scrollX, screen.layout.scrollX, 0);
        assertEquals(markerX - Player.scrollX, marker.position.x, 0);
        assertEquals(x, p.position.x, Layout.tileSize);
        assertTrue(screen.background.scrollX > bg);
    }

    @Test
    public void jumpsStuntsOnlyInTheAirLandsAndRidesSlopes() throws Exception {
        play(601, 1);
        map("....S...*....................../######", GROUND, FILL);
        p.doStunt();
        TestDevice.frames(3);
        // doStunt on the spawn state starts the run; three frames later the bottom plus scrollY is
        // the ground height in map pixels.
        float ground = p.hitBox.bottom + screen.layout.scrollY; // in map pixels
        int state = p.sprite.state;
        p.doStunt(); // on the ground: no stunt
        assertEquals(state, p.sprite.state);
        TestDevice.key(117);
        assertTrue(Player.isAirState(p.sprite.state));
        TestDevice.frames(3);
        assertTrue(p.hitBox.bottom + screen.layout.scrollY < ground);
        TestDevice.key(117); // again in the air: a stunt
        assertTrue(p.sprite.state >= 4 && p.sprite.state <= 6);
        assertEquals(2, p.jumpCount);
        // Landing gives state 3 or 0, resets jumpCount and puts the bottom back exactly on the
        // ground height.
        assertTrue(until(80, 3, 0));
        assertEquals(0, p.jumpCount);
        assertEquals(ground, p.hitBox.bottom + screen.layout.scrollY, 0.01);
        // State 8 is seen on the slope; the plateau is one tile up, so the bottom ends tileSize
        // higher in map pixels.
        assertTrue(until(150, 8)); // up the 45 degree slope
        assertTrue(until(20, 0, 3, 12)); // and on the plateau above
        assertEquals(ground - Layout.tileSize, p.hitBox.bottom + screen.layout.scrollY, 0.01);
    }

    @Test
    public void springBouncesRailGrindsBusCarries() throws Exception {
        play(601, 1);
        map("....S....*..........................", "##############====######################", FILL);
        p.doStunt();
        // The = tiles in the ground row give states 15 or 16, with sparks and the rail sound on.
        assertTrue(until(100, 15, 16));
        assertTrue(World.sparksActive);
        assertTrue(p.railingSoundOn);

        Spring spring = new Spring((int) p.position.x, (int) p.hitBox.bottom, screen);
        // Feet 20 px under the spring's top; the collision sets velocity.y to -20 and an air
        // state.
        feet(spring.hitBox.top + 20); // centre above the spring's top
        spring.collidesWith(p);
        assertEquals(-20, p.velocity.y, 0);
        assertTrue(Player.isAirState(p.sprite.state));

        // Loads the object image for 447 before the Bus is built.
        LevelAssets.loadObjectImages(new int[] {447});
        Bus bus = new Bus((int) p.position.x - 20, (int) p.hitBox.bottom, screen);
        p.velocity.y = 4;
        // Falling at 4 with feet 2 px into the roof snaps the bottom to top + 1 with state 3;
        // standing still 40 px down hits the side instead and gives state 1, the state the
        // obstacle test waits for.
        feet(bus.hitBox.top + 2);
        p.collidesWith(bus);
        assertEquals(bus.hitBox.top + 1, p.hitBox.bottom, 0.01);
        assertEquals(3, p.sprite.state);
        p.velocity.y = 0;
        feet(bus.hitBox.top + 40); // into its side
        p.collidesWith(bus);
        assertEquals(1, p.sprite.state);
    }

    @Test
    public void obstacleKillsAndTheStoryRespawnsAtTheCheckpoint() throws Exception {
        play(601, 1);
        map("....S..*.C.........o....................", GROUND, FILL);
        p.doStunt();
        assertTrue(until(200, 1));
        assertTrue(has(302)); // the board flies off
        for (int i = 0; i < 150 && p.sprite.state == 1; i++) {
            Thread.sleep(20); // the die animation runs on the clock
            TestDevice.frame();
        }
        assertEquals(11, p.sprite.state);
        assertEquals(5, GameSettings.lives);
        // findTile(434) locates the checkpoint; the respawn puts the player one tile left of it.
        Point2D checkpoint = screen.layout.findTile(434);
        assertEquals(checkpoint.x - Layout.tileSize, p.position.x, 0.01);
    }

    @Test
    public void fallingOffTheMapKills() throws Exception {
        play(602, 0);
        // A map only 10 columns wide leaves no ground past its edge, so the run falls off and
        // reaches state 1.
        map("....S..*..", "##########", "%%%%%%%%%%");
        p.doStunt();
        assertTrue(until(200, 1));
    }

    @Test
    public void theEndMarkerClearsTheLevel() throws Exception {
        play(601, 1);
        map("....S.*.........E.......................", GROUND, FILL);
        p.doStunt();
        // Frames until the screen leaves 400, at most 300; reaching E must give 403.
        for (int i = 0; i < 300 && screen.state == 400; i++) {
            TestDevice.frame();
        }
        assertEquals(403, screen.state);
    }

    @Test
    public void survivalMapWrapsOntoMatchingGround() throws Exception {
        play(602, 0);
        p.doStunt();
        TestDevice.frames(30);
        // Scrolls to 40 px short of column 2981; map 0 repeats the same 16 columns at 757, 1493
        // and 2981, so the layout wraps to near 757 or 1493 (1493 - 757 = 736), below 2000, with
        // the player still grounded.
        screen.layout.scrollX = 2981 * Layout.tileSize - 40;
        TestDevice.frames(10);
        int x = screen.layout.scrollX / Layout.tileSize;
        assertTrue(x < 2000 && (x - 757) % 736 < 3);
        assertTrue(p.sprite.state != 1 && !Player.isAirState(p.sprite.state));
    }

    @Test
    public void everyMapHasItsSizeAndMarkers() throws Exception {
        // Levels 0 to 60; setLevel sets the columns and rows, and the file holds two bytes per
        // tile, so its length must be 2 × columns × rows.
        for (int n = 0; n <= 60; n++) {
            GameSettings.setLevel(n);
            short[][] tiles = MapReader.read("/Maps/newlevel" + n + ".dat", GameSettings.mapColumns, GameSettings.mapRows);
            int size = getClass().getResourceAsStream("/Maps/newlevel" + n + ".dat").readAllBytes().length;
            assertEquals(2 * GameSettings.mapColumns * GameSettings.mapRows, size);
            // One counter per tile id, so ids must stay below 505; each map needs exactly one 433
            // and one 420, and at least one 434 and one 448.
            int[] count = new int[505];
            for (short[] row : tiles) {
                for (short id : row) {
                    count[id]++;
                }
            }
            assertTrue("level " + n, count[433] == 1 && count[434] >= 1 && count[420] == 1 && count[448] >= 1);
            // In map 0, columns 757 to 772 must match 1493 to 1508 and 2981 to 2996 in every row,
            // the matching ground the survival wrap lands on.
            if (n == 0) {
                for (short[] row : tiles) {
                    for (int k = 0; k < 16; k++) {
                        assertEquals(row[757 + k], row[1493 + k]);
                        assertEquals(row[757 + k], row[2981 + k]);
                    }
                }
            }
        }
    }
}
