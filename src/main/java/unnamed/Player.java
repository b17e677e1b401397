/*
 * The skater, type 300, kept at index 0 of World.objectList so it updates before every other
 * object. It stays near a fixed screen x and rides forward by scrolling the level, and publishes
 * the scroll actually applied this frame in scrollX/scrollY, which every other object subtracts
 * from its position. It falls under gravity onto the ground, slope and rail tiles TileHit tells
 * apart, jumps, performs stunts in the air, grinds rails with sparks, bounces on springs and rides
 * on the bus. Death ends in a respawn, the fail screen or the survival score; the end marker ends
 * in the level-clear screen.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class Player extends GameObject {
    // Animation states, in the order the frame sets are added to the Animator.
    static final int SKATING = 0, DIE = 1, JUMP = 2, LANDING = 3, STUNT = 4, SLOPE_UP30 = 7,
            SLOPE_UP45 = 8, SLOPE_DOWN30 = 9, SLOPE_DOWN45 = 10, SPAWN = 11, PUSH = 12, FALL = 13,
            BOUNCE = 14, RAIL = 15, RAIL_UP45 = 17, RAIL_UP30 = 18, RAIL_DOWN30 = 19, RAIL_DOWN45 = 20;
    private static final float GRAVITY = 0.8f, MAX_FALL = 8.0f, MAX_SPEED = 8.0f, SPRING = 20.0f;

    /**
     * The level scroll applied this frame; 0 while the player is dead.
     */
    public static float scrollX, scrollY;

    public float forwardSpeed;
    public int jumpCount;
    public boolean railingSoundOn;

    private GameScreen parent;
    private boolean grounded;
    /**
     * Set by a contact with the bus, so the next update keeps standing on it.
     */
    private boolean onBus;
    private int groundTile;

    public Player(GameScreen parent) {
        this.type = 300;
        this.parent = parent;
        this.sprite = new Animator(this);
        this.sprite.setFrames(LevelAssets.skatingFrames, 600);
        this.sprite.setFrames(LevelAssets.dieFrames, 1000);
        this.sprite.setFrames(LevelAssets.jumpFrames, 400);
        this.sprite.setFrames(LevelAssets.landingFrames, 200);
        this.sprite.setFrames(LevelAssets.jumpStunt2Frames, 500);
        this.sprite.setFrames(LevelAssets.jumpStunt3Frames, 500);
        this.sprite.setFrames(LevelAssets.jumpStunt4Frames, 500);
        this.sprite.setFrames(LevelAssets.slopeUp30Frames, 600);
        this.sprite.setFrames(LevelAssets.slopeUp45Frames, 600);
        this.sprite.setFrames(LevelAssets.slopeDown30Frames, 600);
        this.sprite.setFrames(LevelAssets.slopeDown45Frames, 600);
        this.sprite.setFrames(LevelAssets.spawnFrames, 800);
        this.sprite.setFrames(LevelAssets.pushFrames, 500);
        this.sprite.setFrames(LevelAssets.jumpFrames, 400);
        this.sprite.setFrames(LevelAssets.jumpFrames, 400);
        this.sprite.setFrames(LevelAssets.stunt1Frames, 600);
        this.sprite.setFrames(LevelAssets.stunt3Frames, 600);
        this.sprite.setFrames(LevelAssets.slopeStuntUp45Frames, 600);
        this.sprite.setFrames(LevelAssets.slopeStuntUp30Frames, 600);
        this.sprite.setFrames(LevelAssets.slopeStuntDown30Frames, 600);
        this.sprite.setFrames(LevelAssets.slopeStuntDown45Frames, 600);
        this.position = new Point2D();
        this.velocity = new Point2D();
        // Shrink percentages: the hit box is 60% of the frame wide and as tall as the frame, so its
        // bottom is the board.
        this.width = 40;
        this.hitBox = new HitBox(this, this.width, this.height);
        resetState();
    }

    public static boolean isAirState(int state) {
        return state == JUMP || (state >= STUNT && state < STUNT + 3) || state == FALL || state == BOUNCE;
    }

    public static boolean isRailState(int state) {
        return state >= RAIL && state <= RAIL_DOWN45;
    }

    /**
     * Standing still on the spawn state, called before the caller puts the player in place.
     */
    public final void resetState() {
        this.sprite.setState(SPAWN, false, 1);
        this.velocity.x = 0;
        this.velocity.y = 0;
        this.forwardSpeed = 0;
        this.jumpCount = 0;
        this.grounded = true;
        this.onBus = false;
        this.hitBox.setFromEntity(this, this.width, this.height);
    }

    public final void jump(float impulse) {
        if (!this.grounded) {
            // Jumping again in the air is a stunt.
            doStunt();
            return;
        }
        this.velocity.y = -impulse;
        this.grounded = false;
        this.onBus = false;
        this.jumpCount = 1;
        this.sprite.setState(JUMP, false, -1);
        SoundManager.play(SoundId.JUMP);
    }

    /**
     * On the spawn state it pushes off; in the air it performs a stunt, at most three a jump, which
     * stops the fall for a moment. Anywhere else it does nothing.
     */
    public final void doStunt() {
        if (this.sprite.state == SPAWN) {
            this.sprite.setState(PUSH, false, 1);
            return;
        }
        if (!isAirState(this.sprite.state) || this.sprite.state >= STUNT && this.sprite.state < STUNT + 3 || this.jumpCount > 3) {
            return;
        }
        this.sprite.setState(STUNT + this.jumpCount % 3, false, 1);
        this.jumpCount++;
        if (this.velocity.y > 0) {
            this.velocity.y = 0;
        }
        // The survival tip: a stunt scores 10, counted when its popup expires.
        if (GameScreen.gameMode == GameScreen.MODE_SURVIVAL) {
            GameScreen.showMessage("+10", this.position.x, this.hitBox.top, true, 2000);
        }
    }

    /**
     * A spring bounces the player up, higher than a jump.
     */
    public final void bounce() {
        this.velocity.y = -SPRING;
        this.grounded = false;
        this.jumpCount = 1;
        this.sprite.setState(BOUNCE, false, -1);
    }

    public final void die() {
        if (this.sprite.state == DIE) {
            return;
        }
        this.sprite.setState(DIE, false, 1);
        place(this.hitBox.bottom);
        SoundManager.play(SoundId.DIE);
        if (this.railingSoundOn) {
            this.parent.stopRailingSound();
        }
        // The board flies off.
        World.objectList.add(new FlyingBoard(new Point2D(this.position.x, this.position.y), new Point2D(0, -8)));
    }

    public final void update() {
        scrollX = 0;
        scrollY = 0;
        if (this.sprite.state != DIE) {
            if (GameSettings.levelEnded) {
                // The end marker was passed: brake, then show the level-clear screen.
                this.forwardSpeed -= 0.3f;
                if (this.forwardSpeed <= 0) {
                    if (this.railingSoundOn) {
                        this.parent.stopRailingSound();
                    }
                    this.parent.computeStars();
                    this.parent.prepareClearScreen();
                    this.parent.state = GameScreen.CLEAR_SCREEN;
                    return;
                }
            } else if (this.sprite.state != SPAWN) {
                this.forwardSpeed = Math.min(MAX_SPEED, this.forwardSpeed + 0.4f);
            }
            move();
        }
        this.sprite.nextFrame();
    }

    private void move() {
        int ts = Layout.tileSize;
        float feet = this.hitBox.bottom;
        boolean standing = this.onBus;
        this.onBus = false;

        this.velocity.x = this.forwardSpeed;
        this.position.x += this.velocity.x;

        // Ground (not a slope or a rail) at body height straight ahead is a wall.
        TileHit wall = this.parent.layout.hitTest(this.position.x, feet - ts / 2 - 1);
        if (wall != null && TileHit.shape(wall.tileId) == TileHit.FLAT && !TileHit.isRail(wall.tileId)) {
            die();
            return;
        }

        if (standing) {
            this.velocity.y = 0;
        } else {
            if (!this.grounded) {
                this.velocity.y += GRAVITY;
                if (this.velocity.y > MAX_FALL) {
                    this.velocity.y = MAX_FALL;
                }
            }
            // On the ground the feet follow slopes up and down by half a tile; a falling player
            // lands on a surface between its feet and where they go this frame.
            float ground = -1;
            if (this.velocity.y >= 0) {
                ground = this.grounded ? findGround(feet - ts / 2, feet + ts / 2) : findGround(feet - ts / 4, feet + this.velocity.y);
            }
            if (ground != -1) {
                int tile = this.groundTile;
                boolean landed = !this.grounded;
                this.grounded = true;
                this.velocity.y = 0;
                place(ground);
                ride(tile, landed);
            } else {
                if (this.grounded) {
                    this.grounded = false;
                    this.sprite.setState(FALL, false, -1);
                }
                place(feet + this.velocity.y);
            }
        }

        if (this.hitBox.top > Screen.screenHeight) {
            die();
            return;
        }
        scroll();
    }

    /**
     * The topmost ground or rail surface at the player's x between the screen y values from and to,
     * or -1. The tile is kept in groundTile.
     */
    private float findGround(float from, float to) {
        for (float y = from; ; y += Layout.tileSize) {
            if (y > to) {
                y = to;
            }
            TileHit hit = this.parent.layout.hitTest(this.position.x, y);
            if (hit != null) {
                int surface = TileHit.surface(hit.tileId, (int) (this.position.x - hit.position.x));
                if (surface != -1 && hit.position.y + surface >= from && hit.position.y + surface <= to) {
                    this.groundTile = hit.tileId;
                    return hit.position.y + surface;
                }
            }
            if (y == to) {
                return -1;
            }
        }
    }

    /**
     * Picks the riding animation for the tile under the feet; on a rail it starts the sparks and
     * the railing sound.
     */
    private void ride(int tile, boolean landed) {
        int shape = TileHit.shape(tile);
        int state;
        if (TileHit.isRail(tile)) {
            if (shape == TileHit.FLAT) {
                // After a stunt the grind uses the second set of frames.
                state = landed ? RAIL + (this.jumpCount > 1 ? 1 : 0) : this.sprite.state;
                if (!isRailState(state)) {
                    state = RAIL;
                }
            } else {
                state = shape == TileHit.UP45 ? RAIL_UP45 : shape == TileHit.UP30 ? RAIL_UP30 : shape == TileHit.DOWN30 ? RAIL_DOWN30 : RAIL_DOWN45;
            }
        } else if (shape != TileHit.FLAT) {
            state = shape == TileHit.UP45 ? SLOPE_UP45 : shape == TileHit.UP30 ? SLOPE_UP30 : shape == TileHit.DOWN30 ? SLOPE_DOWN30 : SLOPE_DOWN45;
        } else if (landed) {
            state = LANDING;
        } else if (this.sprite.state == SPAWN || this.sprite.state == PUSH || this.sprite.state == LANDING) {
            state = this.sprite.state;
        } else {
            state = SKATING;
        }
        if (landed) {
            this.jumpCount = 0;
        }
        this.sprite.setState(state, false, state == LANDING ? 1 : -1);
        place(this.hitBox.bottom);

        if (isRailState(state)) {
            this.parent.world.showSparks(this.position.x, this.hitBox.bottom, this.parent, state, 0);
            if (!this.railingSoundOn) {
                SoundManager.play(SoundId.RAILING);
                this.railingSoundOn = true;
            }
        } else {
            // World pauses the railing sound when the sparks end.
            this.railingSoundOn = false;
        }
    }

    /**
     * Scrolls the level so the player stays at 30% of the width, less a tile, and its feet between
     * 40% and 75% of the height, then moves the player and the background by what was applied.
     */
    private void scroll() {
        float camX = this.position.x - (GameManager.percentOfWidth(30.0f) - Layout.tileSize);
        if (camX < 0) {
            camX = 0;
        }
        float feet = this.hitBox.bottom;
        float camY = 0;
        if (feet < Screen.screenHeight * 0.4f) {
            camY = feet - Screen.screenHeight * 0.4f;
        } else if (feet > Screen.screenHeight * 0.75f) {
            camY = feet - Screen.screenHeight * 0.75f;
        }
        Layout layout = this.parent.layout;
        int oldX = layout.scrollX;
        int oldY = layout.scrollY;
        layout.scroll(camX, camY);
        int dx = layout.scrollX - oldX;
        // The survival map jumped back to an earlier column: the ground there matches, so the
        // player rides on as if the scroll went ahead.
        if (World.mapWrapped) {
            dx = (int) camX;
        }
        scrollX = dx;
        scrollY = layout.scrollY - oldY;
        this.position.x -= scrollX;
        this.position.y -= scrollY;
        this.hitBox.setFromEntity(this, this.width, this.height);
        this.parent.background.scrollX += dx / 2;
        if (scrollY != 0) {
            this.parent.background.scroll(scrollY);
        }
    }

    /**
     * Puts the bottom of the frame at feet.
     */
    private void place(float feet) {
        this.position.y = feet - this.sprite.getFrameHeight() / 2.0f;
        this.hitBox.setFromEntity(this, this.width, this.height);
    }

    public final void draw(Graphics g) {
        Bitmap.drawSpriteFrame(g, this.sprite.frameGroups[this.sprite.state][this.sprite.frame], this.position.x - this.sprite.getFrameWidth() / 2,
                this.position.y - this.sprite.getFrameHeight() / 2);
    }

    /**
     * The bus (body 307, roof 308) carries a player that comes down on it or steps up less than half
     * a tile onto it; running into its side is a crash.
     */
    public final boolean collidesWith(GameObject other) {
        if ((other.type == 307 || other.type == 308) && this.sprite.state != DIE) {
            if (this.velocity.y >= 0 && this.hitBox.bottom - this.velocity.y <= other.hitBox.top + Layout.tileSize / 2) {
                // Sunk one pixel, so the boxes still overlap next frame.
                place(other.hitBox.top + 1);
                if (!this.grounded) {
                    this.grounded = true;
                    this.velocity.y = 0;
                    this.jumpCount = 0;
                    this.sprite.setState(LANDING, false, 1);
                }
                this.onBus = true;
            } else {
                die();
            }
        }
        return false;
    }

    /**
     * Called when a one-shot animation ends.
     */
    public final void onAnimationEnd(int state) {
        if (state == SPAWN) {
            this.sprite.setState(PUSH, false, 1);
        } else if (state == PUSH || state == LANDING) {
            this.sprite.setState(SKATING, false, -1);
        } else if (state >= STUNT && state < STUNT + 3) {
            this.sprite.setState(JUMP, false, -1);
        } else if (state == DIE) {
            if (GameScreen.gameMode == GameScreen.MODE_SURVIVAL) {
                this.parent.computeScore();
                this.parent.showGameOver();
            } else if (--GameSettings.lives > 0) {
                this.parent.restoreCheckpoint();
            } else {
                this.parent.showFailScreen();
            }
        }
    }
}
