/*
 * Keeps the game's level graphics and the screen positions of its HUD and menu elements in public
 * static fields, which paired static load and unload methods fill and release. loadPlayerBitmaps
 * loads the player animations and HUD images that initHudPositions then measures, so it must run
 * first. initHudPositions also creates the pressed-button points that placeForwardPressed and
 * placeJumpPressed later update in place. loadMapTiles cuts two tile sheets into one 504-slot
 * table and nulls slots the level does not list, while loadObjectImages loads only the obstacle
 * and pickup images whose ids it is given. The game-over, clear, fail and pause screens each
 * derive an on-screen and an offscreen point per element. The clear and fail screens write the
 * same star, trophy and head fields and three private column and row values, which the
 * label-recentring methods read afterwards.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Utility;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.Storage;

/**
 * Has no instance state: every member is static, so a value set by one load call is what every
 * reader sees until another load or unload replaces it.
 */
public final class LevelAssets
{
    /**
     * Player animation frame sets, each filled by loadPlayerBitmaps from the path prefix it passes
     * to Sprite.loadFrames; no method in this class clears them, so they stay loaded across
     * screens.
     */
    public static Sprite[] skatingFrames;
    public static Sprite[] dieFrames;
    public static Sprite[] jumpFrames;
    public static Sprite[] jumpStunt2Frames;
    public static Sprite[] jumpStunt3Frames;
    public static Sprite[] jumpStunt4Frames;
    public static Sprite[] landingFrames;
    public static Sprite[] slopeDown30Frames;
    public static Sprite[] slopeUp45Frames;
    public static Sprite[] pushFrames;
    public static Sprite[] spawnFrames;
    public static Sprite[] skateboardFrames;
    public static Sprite[] stunt1Frames;
    public static Sprite[] stunt3Frames;
    public static Sprite[] slopeStuntUp45Frames;
    public static Sprite[] slopeStuntDown45Frames;
    public static Sprite[] slopeDown45Frames;
    public static Sprite[] slopeUp30Frames;
    public static Sprite[] slopeStuntUp30Frames;
    public static Sprite[] slopeStuntDown30Frames;
    /**
     * Unlike the other frame sets here, blowFrames is loaded by loadObjectImages together with
     * starFrames, under id 448.
     */
    public static Sprite[] blowFrames;
    /**
     * Tile table built by loadMapTiles: 504 slots indexed by zero-based tile id, the first sheet's
     * tiles first and the second sheet's right after; slots the level does not need are set to
     * null, so readers must expect null entries.
     */
    public static Bitmap[] mapTiles;
    /**
     * HUD images loaded by loadPlayerBitmaps; initHudPositions reads their widths and heights, so
     * it fails if they are not loaded first.
     */
    public static Bitmap forwardButtonImage;
    public static Bitmap jumpButtonImage;
    public static Bitmap forwardPressButtonImage;
    public static Bitmap jumpPressButtonImage;
    public static Bitmap pauseButtonImage;
    public static Bitmap lifeIconImage;
    public static Bitmap trophyIconImage;
    public static Bitmap starBehindImage;
    /**
     * Top-left corners of HUD elements, created by initHudPositions; each text point sits offsetX
     * right of its icon and is centered on the same vertical line as the icons.
     */
    public static Point2D forwardButtonPos;
    public static Point2D jumpButtonPos;
    public static Point2D pauseButtonPos;
    public static Point2D lifeIconPos;
    public static Point2D lifeTextPos;
    public static Point2D trophyIconPos;
    public static Point2D trophyTextPos;
    public static Point2D starIconPos;
    public static Point2D starTextPos;
    public static Sprite[] sparksFrames;
    /**
     * Spring images, set by loadObjectImages under id 461: one idle bitmap and the frames split
     * from the animated sheet.
     */
    public static Bitmap[] idleSpringImages;
    public static Bitmap[] animatedSpringImages;

    //pause
    public static Bitmap pauseResumeImage;
    public static Bitmap pauseRestartImage;
    public static Bitmap pauseQuitImage;
    public static Bitmap controlButtonImage;
    public static Bitmap backButtonImage;
    /**
     * Pause-menu points set by loadPauseScreen and set back to null by unloadPauseScreen.
     */
    public static Point2D pauseResumePos;
    public static Point2D pauseRestartPos;
    public static Point2D pauseQuitPos;
    public static Point2D controlButtonPos;
    /**
     * Though listed with the pause fields, trophyPos is written by loadClearScreen and
     * loadFailScreen and nulled by both of their unload methods.
     */
    public static Point2D trophyPos;

    
    //clear
    public static Point2D clearNextPos;
    /**
     * Clear-screen layout; the star, trophy and head points here are also written by
     * loadFailScreen, so whichever of the two screens loaded last owns their values.
     */
    public static Point2D clearQuitPos;
    public static Point2D clearRestartPos;
    public static Point2D headPos;
    /**
     * Three small-star corners: index 0 is the left star, 1 the center and 2 the right; the outer
     * two are derived from the center one.
     */
    public static Point2D[] clearStarPos;
    public static Point2D bigStarPos;
    public static Point2D clearMsgPos;
    public static Point2D allTrophiesTextPos;
    public static Point2D headTextPos;
    public static Point2D starCountTextPos;
    /**
     * After loadClearScreen or loadFailScreen returns, this holds the x center of the head column
     * in the message's right third; during those methods it briefly holds the big-star column
     * first.
     */
    private static float starColumnX;
    /**
     * The y that the star, trophy and no-fall labels are vertically centered on; both load methods
     * set it to 50.83% of the height, and positionClearTexts and positionFailTexts read it again.
     */
    private static int lowerRowY;
    /**
     * X center of the big-star column, 18% of the message width in from its left edge;
     * updateStarTextX and both label-positioning methods center the star label on it.
     */
    private static float baseColumnX;
    /**
     * Set by initHudPositions to (0, -offscreenOffset), one offscreen offset above the origin;
     * zeroPos is the origin and is built there too.
     */
    public static Point2D offscreenOffsetPos;
    public static Point2D zeroPos;

    /**
     * Clear-screen images; loadFailScreen reloads, and unloadFailScreen nulls, the restart, quit
     * and lost variants as well, so those fields are shared by both screens.
     */
    public static Bitmap clearMsgImage;
    public static Bitmap trophyLostImage;
    public static Bitmap trophyImage;
    public static Bitmap clearRestartImage;
    public static Bitmap clearQuitImage;
    public static Bitmap clearNextImage;
    public static Bitmap headLostImage;
    public static Bitmap headImage;
    public static Bitmap smallStarImage;
    public static Bitmap smallStarLoseImage;
    public static Bitmap bigStarImage;
    public static Bitmap bigStarLostImage;


    // Placement of Objects
    public static Bitmap[] verticalLogImages;
    /**
     * Object image arrays that loadObjectImages fills, one Bitmap each, only when the level lists
     * the matching id; arrays whose ids it is not given keep whatever they held before.
     */
    public static Bitmap[] busAboveImages;
    public static Bitmap[] busBelowImages;
    public static Bitmap[] boxImages;
    public static Bitmap[] brownRockImages;
    public static Bitmap[] cactusPotImages;
    public static Bitmap[] crateImages;
    public static Bitmap[] cutTreeImages;
    public static Bitmap[] cutTreeSawImages;
    public static Bitmap[] barrelImages;
    public static Bitmap[] trophyObjImages;
    public static Bitmap[] reservedObjectImagesG4;
    public static Bitmap[] reservedObjectImagesI4;
    public static Bitmap[] reservedObjectImagesM5;
    public static Bitmap[] reservedObjectImagesN4;
    public static Bitmap[] reservedObjectImagesR5;
    public static Bitmap[] garbageCanImages;
    public static Bitmap[] greenRockImages;
    public static Bitmap[] reservedObjectImagesU4;
    public static Bitmap[] horizontalLogImages;
    public static Bitmap[] signImages;
    public static Bitmap[] reservedObjectImagesX3;
    public static Bitmap[] reservedObjectImagesZ;
    /**
     * Each offscreen point copies its on-screen partner and moves it along one axis: messages,
     * icons and pause buttons sit offscreenOffset higher, bottom-row restart, next and quit
     * buttons sit offscreenOffset / 3 lower, and the post and rank buttons lie past the right and
     * left edges.
     */
    public static Point2D pauseQuitOffscreenPos;
    public static Point2D pauseRestartOffscreenPos;
    public static Point2D pauseResumeOffscreenPos;
    public static Point2D controlButtonOffscreenPos;
    public static Point2D backButtonPos;
    public static Point2D clearMsgOffscreenPos;
    public static Point2D trophyOffscreenPos;
    public static Point2D trophyTextOffscreenPos;
    public static Point2D headOffscreenPos;
    public static Point2D headTextOffscreenPos;
    public static Point2D bigStarOffscreenPos;
    public static Point2D starCountTextOffscreenPos;
    public static Point2D[] clearStarOffscreenPos;
    public static Point2D clearNextOffscreenPos;
    public static Point2D clearRestartOffscreenPos;
    public static Point2D clearQuitOffscreenPos;
    public static Point2D postOnFbPos;
    public static Point2D postOnFbOffscreenPos;
    public static Point2D gameOverRestartOffscreenPos;
    public static Point2D gameOverRestartPos;
    public static Point2D gameOverQuitPos;
    public static Point2D gameOverQuitOffscreenPos;
    public static Point2D gameOverScoreboardPos;
    public static Point2D gameOverScoreboardOffscreenPos;
    public static Point2D userNameTextOffscreenPos;
    public static Point2D userNameTextPos;
    public static Point2D scoreTextPos;
    public static Point2D scoreTextOffscreenPos;
    public static Point2D showRankPos;
    public static Point2D showRankOffscreenPos;
    public static Point2D failMsgPos;
    public static Point2D failMsgOffscreenPos;
    public static Point2D failRestartPos;
    public static Point2D failRestartOffscreenPos;
    public static Point2D failQuitPos;
    public static Point2D failQuitOffscreenPos;


    /**
     * quitImage, restartImage, scoreboardImage, showRankImage and postOnFbImage belong to the
     * game-over screen and are set by loadGameOverScreen; the arrays in between are object images
     * from loadObjectImages.
     */
    public static Bitmap[] trafficConeImages;
    public static Bitmap quitImage;
    public static Bitmap[] reservedObjectImagesB;
    public static Bitmap restartImage;
    public static Bitmap[] tyreImages;
    public static Bitmap scoreboardImage;
    public static Bitmap[] checkpointImages;
    public static Bitmap showRankImage;
    public static Bitmap[] endPointImages;
    public static Bitmap postOnFbImage;
    public static Bitmap[] startPointImages;
    public static Bitmap failMsgImage;
    public static Sprite[] starFrames;

    //gamepad
    public static Point2D forwardPressedPos;
    /**
     * forwardPressedPos and jumpPressedPos are top-left corners that center the pressed button
     * images over the normal ones; initHudPositions creates them once, and placeForwardPressed and
     * placeJumpPressed then update them in place.
     */
    public static Point2D jumpPressedPos;


    /**
     * Loads every player animation, the skateboard and spark frames, and the HUD images in one
     * pass; each field gets a new object, so calling it again reloads everything instead of
     * reusing what is there.
     */
    public static void loadPlayerBitmaps()
    {
        System.out.println("Loading Player Bitmaps...");

        spawnFrames = Sprite.loadFrames("/Images/GameObjects/Player/Spawn/spawn");
        pushFrames = Sprite.loadFrames("/Images/GameObjects/Player/Push/push");
        skatingFrames = Sprite.loadFrames("/Images/GameObjects/Player/Skating/skating");
        dieFrames = Sprite.loadFrames("/Images/GameObjects/Player/Die/boy");

        jumpFrames = Sprite.loadFrames("/Images/GameObjects/Player/Jump/jump");
        landingFrames = Sprite.loadFrames("/Images/GameObjects/Player/Landing/landing");
        jumpStunt2Frames = Sprite.loadFrames("/Images/GameObjects/Player/JumpStunts/stunt2");
        jumpStunt3Frames = Sprite.loadFrames("/Images/GameObjects/Player/JumpStunts/stunt3");
        jumpStunt4Frames = Sprite.loadFrames("/Images/GameObjects/Player/JumpStunts/stunt4");
        slopeDown30Frames = Sprite.loadFrames("/Images/GameObjects/Player/Slopes/slopedown/slopedown30");
        slopeDown45Frames = Sprite.loadFrames("/Images/GameObjects/Player/Slopes/slopedown/slopedown45");
        slopeUp30Frames = Sprite.loadFrames("/Images/GameObjects/Player/Slopes/slopeup/slopeup30");
        slopeUp45Frames = Sprite.loadFrames("/Images/GameObjects/Player/Slopes/slopeup/slopeup45");
        stunt1Frames = Sprite.loadFrames("/Images/GameObjects/Player/Stunts/stunt1");
        stunt3Frames = Sprite.loadFrames("/Images/GameObjects/Player/Stunts/stunt3");
        slopeStuntUp45Frames = Sprite.loadFrames("/Images/GameObjects/Player/SlopeStunts/slopeup45");
        slopeStuntUp30Frames = Sprite.loadFrames("/Images/GameObjects/Player/SlopeStunts/slopeup30");
        slopeStuntDown45Frames = Sprite.loadFrames("/Images/GameObjects/Player/SlopeStunts/slopedown45");
        slopeStuntDown30Frames = Sprite.loadFrames("/Images/GameObjects/Player/SlopeStunts/slopedown30");
        skateboardFrames = Sprite.loadFrames("/Images/GameObjects/skateboard/skate");
        sparksFrames = Sprite.loadFrames("/Images/GameObjects/Sparks/sparks");

        // The pressed variants are loaded here because placeForwardPressed and placeJumpPressed
        // use their sizes to center them over the normal buttons.
        forwardButtonImage = new Bitmap("/Images/GUI/GamePlayView/forward.png");
        forwardPressButtonImage = new Bitmap("/Images/GUI/GamePlayView/forwardpress.png");
        jumpButtonImage = new Bitmap("/Images/GUI/GamePlayView/jump.png");
        jumpPressButtonImage = new Bitmap("/Images/GUI/GamePlayView/jumpress.png");
        pauseButtonImage = new Bitmap("/Images/GUI/GamePlayView/pause.png");
        lifeIconImage = new Bitmap("/Images/GUI/GamePlayView/life.png");
        trophyIconImage = new Bitmap("/Images/GUI/GamePlayView/gameplay_trophy.png");
        starBehindImage = new Bitmap("/Images/GUI/GamePlayView/starBehind.png");
    }


    /**
     * Builds mapTiles from two tile sheets, then nulls every slot not covered by rowsNeeded, a
     * list of 1-based tile ids. The first 168 slots are pruned a whole row of 14 at a time, the
     * middle of the table slot by slot, and the last slots as one block.
     */
    public static void loadMapTiles(int []rowsNeeded)
    {
        // A fresh table on each call, so tiles from an earlier level are dropped before the sheets
        // are cut; the System.gc calls in this method only request collection, and the table's
        // contents do not depend on them.
        mapTiles = new Bitmap[504];
        System.gc();
        Utility.sleep(100);

        Bitmap tilesBitmap = new Bitmap("/Maps/128_1.png");
        System.gc();

        // The order of the tiles in temp becomes their slot order, starting at slot 0.
        Bitmap []temp = Bitmap.splitTiles(tilesBitmap, 0, 0, 14, 18, Layout.tileSize, Layout.tileSize);
        System.gc();

        System.arraycopy(temp, 0, mapTiles, 0, temp.length);
        System.gc();

        //===========END OF FIRST MAP=======================

        tilesBitmap = new Bitmap("/Maps/128_2.png");
        Bitmap []temp2 = Bitmap.splitTiles(tilesBitmap, 0, 0, 14, 18, Layout.tileSize, Layout.tileSize);
        System.gc();

        // The second sheet's tiles go straight after the first's, at slot temp.length;
        // System.arraycopy throws IndexOutOfBoundsException if the two sheets together give more
        // than 504 tiles.
        System.arraycopy(temp2, 0, mapTiles, temp.length, temp2.length);
        System.gc();

        //deleting all the bitmaps
        for (int i = 0; i < temp.length; i++)
        {
            // Clears only the temporary arrays' references; mapTiles still holds the same Bitmap
            // objects until the pruning below.
            temp[i] = null;
        }

        for (int i = 0; i < temp2.length; i++)
        {
            temp2[i] = null;
        }
        System.gc();

        //sorting in ascending order
        rowsNeeded = MathUtil.sort(rowsNeeded);

        //rows needed ids will be 1 indexed. column are 0 indexed
        for (int i = 0; i < rowsNeeded.length; i++)
        {
            // After this step each entry is a mapTiles slot index: for example id 30 becomes slot
            // 29, which lies in row 2 because row r spans slots 14r to 14r + 13.
            rowsNeeded[i]--;
        }

        //for map 1
        int []rows = new int[0];
        int rowIndex = 0;
        int row, itemIndex;
        // Collects into rows each row from 0 to 11 that holds at least one needed slot. With
        // needed slots {2, 29}, slot 2 falls in row 0 (slots 0 to 13) and slot 29 in row 2 (slots
        // 28 to 41), so rows ends up as {0, 2}.
        for (row = 0; row < 12; row++) //for each row
        {
            for (itemIndex = 0; itemIndex < rowsNeeded.length; itemIndex++)
            {
                if ((rowsNeeded[itemIndex] >= (row * 14)) && (rowsNeeded[itemIndex] < (14 + row * 14))) //if item falls in this row
                {
                    if (MathUtil.containsInt(rows, row)) //just check if row is already added to temp
                    {
                        continue; //then dont do anything
                    }

                    //else add it to temp
                    //increase size of temp by one unit
                    rows = MathUtil.growIntArray(rows, 1);
                    // rowIndex counts the rows added so far, so it names the slot the growth just
                    // made; the containsInt check above keeps each row listed once even when
                    // several needed slots share it.
                    rows[rowIndex++] = row;
                }
            }
        }

        //deleting all non-used rows
        int rowItemIndex;
        // firstRow is 0 and is not reassigned, so the range nulled below is exactly slots 14 × row
        // to 14 × row + 13.
        byte firstRow = 0;
        for (row = 0; row < 12; row++)
        {
            // The flag starts true and becomes false when row appears in rows; if it is still
            // true, no needed slot lies in this row and all 14 of its slots are nulled. In the
            // example above, rows 1 and 3 through 11 are emptied.
            boolean rowNeedded = true;

            //checking if this row is in the required rowsNeeded
            for (rowItemIndex = 0; rowItemIndex < rows.length; rowItemIndex++)
            {
                if (row == rows[rowItemIndex])
                {
                    //this row is needed
                    rowNeedded = false;
                }
            }

            //now check if that row can be deleted
            if (rowNeedded)
            {
                for (rowItemIndex = firstRow+row*14; rowItemIndex < firstRow+14+row*14; rowItemIndex++)
                {
                    //deleting the images contained in this row
                    mapTiles[rowItemIndex] = null;
                }
            }
        }

        System.gc();

        //for map 2
        boolean delete;
        int i;
        // Slots 182 to 489 are kept or dropped one at a time, and a slot survives only if its own
        // index is in rowsNeeded. Slots 168 to 181 lie outside both this pass and the row pass
        // above, so they keep their tiles.
        for (i = 182; i < mapTiles.length - 14; i++)
        {
            delete = true;

            if (MathUtil.containsInt(rowsNeeded,i)) //check if we need i
            {
                delete = false;
            }

            if (delete)
            {
                mapTiles[i] = null;
            }
        }

        delete = true;
        // The last 13 slots, 491 to 503, are treated as one group: if any one of them is needed,
        // none are dropped; otherwise all 13 are nulled.
        for (int p=mapTiles.length-14+1;p<mapTiles.length;p++)
        {
            if(MathUtil.containsInt(rowsNeeded,p)) //if this id is in the required id
            {
                delete=false;
                break;
            }
        }

        if(delete)
        {
            for (int p=mapTiles.length-14+1;p<mapTiles.length;p++)
            {
                mapTiles[p] = null;
            }
        }

        System.gc();
    }

    /**
     * Loads the game-over images and places each element relative to percentage points of the
     * screen, pairing it with an offscreen start point. GameManager.userName is read at this
     * moment, so the name text is centered on the name as it is when this runs.
     */
    public static void loadGameOverScreen()
    {
        System.out.println("loading gameover screen");
        scoreboardImage = new Bitmap("/Images/GUI/GamePlayView/GameOverScreen/scoreboard.png");
        restartImage = new Bitmap("/Images/GUI/GamePlayView/GameOverScreen/gameover_restart.png");
        quitImage = new Bitmap("/Images/GUI/GamePlayView/GameOverScreen/gameover_quit.png");
        showRankImage = new Bitmap("/Images/GUI/GamePlayView/GameOverScreen/show_rank.png");
        postOnFbImage = new Bitmap("/Images/GUI/GamePlayView/GameOverScreen/post_on_fb.png");

        gameOverScoreboardPos = new Point2D();
        // Centered horizontally: if percentOfWidth(50) is 400 and the scoreboard is 300 wide, x is
        // 400 - 150 = 250.
        gameOverScoreboardPos.x = GameManager.percentOfWidth(50) - scoreboardImage.getWidth() / 2;
        gameOverScoreboardPos.y = GameManager.percentOfHeight(40) - scoreboardImage.getHeight() / 2;

        gameOverScoreboardOffscreenPos = new Point2D(gameOverScoreboardPos.x, gameOverScoreboardPos.y - Screen.offscreenOffset);

        userNameTextPos = new Point2D();
        userNameTextPos.x = GameManager.percentOfWidth(50) - GameManager.gameplayFont.stringWidth(GameManager.userName) / 2;
        userNameTextPos.y = GameManager.percentOfHeight(30) - GameManager.gameplayFont.getHeight() / 2;

        userNameTextOffscreenPos = new Point2D(userNameTextPos);
        userNameTextOffscreenPos.y = userNameTextPos.y - Screen.offscreenOffset;

        scoreTextPos = new Point2D();
        // The score text is centered on the width of the fixed sample "Score: 10", not on the
        // score shown later, so a longer score string reaches further right than this centering
        // allows for.
        final String s = "Score: " + "10";
        scoreTextPos.x = GameManager.percentOfWidth(50) - GameManager.gameplayFont.stringWidth(s) / 2;
        scoreTextPos.y = GameManager.percentOfHeight(60) - GameManager.gameplayFont.getHeight() / 2;

        scoreTextOffscreenPos = new Point2D(scoreTextPos);
        scoreTextOffscreenPos.y = scoreTextPos.y - Screen.offscreenOffset;


        final int off = GameManager.percentOfWidth(1);
        // The row that the post and rank buttons are centered on comes from percentOfWidth(25), a
        // fraction of the screen width rather than of the height.
        final int scoreboardY = GameManager.percentOfWidth(25);

        postOnFbPos = new Point2D();
        // Right-aligned, leaving a gap of off between the image's right edge and the screen's
        // right edge.
        postOnFbPos.x = Screen.screenWidth - postOnFbImage.getWidth() - off;
        postOnFbPos.y = scoreboardY - postOnFbImage.getHeight() / 2;


        postOnFbOffscreenPos = new Point2D(postOnFbPos);
        // This position lies past the right edge of the screen, so the post image can move between
        // it and postOnFbPos.
        postOnFbOffscreenPos.x = Screen.screenWidth + postOnFbImage.getWidth() + off; //out of screen on right
    
        showRankPos = new Point2D();
        showRankPos.x = off;
        showRankPos.y = scoreboardY - showRankImage.getHeight() / 2;


        showRankOffscreenPos = new Point2D(showRankPos);
        // Shifted a full screen width left of the on-screen x, mirroring how the post button's
        // offscreen point lies past the right edge.
        showRankOffscreenPos.x = off - Screen.screenWidth; //out of screen on left

        final int pad = GameManager.percentOfWidth(15); //distance from the boundary

        // Restart and quit share one row at 82.5% of the height, each inset by pad from its side;
        // quit's x subtracts its own width so its right edge sits pad from the right edge.
        gameOverRestartPos = new Point2D();
        gameOverRestartPos.y = GameManager.percentOfHeight(82.5f);
        gameOverRestartPos.x = pad;

        gameOverRestartOffscreenPos = new Point2D(gameOverRestartPos.x, gameOverRestartPos.y + Screen.offscreenOffset / 3);

        gameOverQuitPos = new Point2D(gameOverRestartPos);
        gameOverQuitPos.x = Screen.screenWidth - quitImage.getWidth() - pad;

        gameOverQuitOffscreenPos = new Point2D(gameOverQuitPos.x, gameOverQuitPos.y + Screen.offscreenOffset / 3);
    }

    /**
     * Nulls every image and point that loadGameOverScreen set, so loadGameOverScreen must run
     * again before any of them are read.
     */
    public static void unloadGameOverScreen()
    {
        System.out.println("unloading gameover screen");
        scoreboardImage = null;
        restartImage = null;
        quitImage = null;
        showRankImage = null;
        postOnFbImage = null;

        gameOverScoreboardPos = null;
        gameOverScoreboardOffscreenPos = null;
        userNameTextPos = null;
        userNameTextOffscreenPos = null;
        scoreTextPos = null;
        scoreTextOffscreenPos = null;
        postOnFbPos = null;
        postOnFbOffscreenPos = null;
        showRankPos = null;
        showRankOffscreenPos = null;
        gameOverRestartPos = null;
        gameOverRestartOffscreenPos = null;
        gameOverQuitPos = null;
        gameOverQuitOffscreenPos = null;
    }

    /**
     * Lays out the level-clear screen around the message image: big star, trophy and head on one
     * icon row with their labels on a lower row, three small stars near the message's bottom edge,
     * and three buttons in a row. It also sets starColumnX, baseColumnX and lowerRowY, which
     * positionClearTexts and updateStarTextX read later.
     */
    public static void loadClearScreen()
    {
        clearMsgImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_msg.png");
        clearRestartImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_restart.png");
        clearQuitImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_quit.png");
        clearNextImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_next.png");
        trophyLostImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_trophy_lost.png");
        trophyImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_trophy.png");
        headLostImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_head_lost.png");
        headImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_head.png");
        smallStarImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_smallstar.png");
        smallStarLoseImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_smallstar_lose.png");
        bigStarImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_bigstar.png");
        bigStarLostImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_bigstar_lost.png");

        clearMsgPos = new Point2D();
        clearMsgPos.x = GameManager.percentOfWidth(50) - clearMsgImage.getWidth() / 2;
        clearMsgPos.y = GameManager.percentOfHeight(40) - clearMsgImage.getHeight() / 2;

        // Messages and icons slide in from offscreenOffset above the item. Buttons further down
        // start offscreenOffset / 3 below it instead.
        clearMsgOffscreenPos = new Point2D(clearMsgPos.x, clearMsgPos.y - Screen.offscreenOffset);

        //star positions
        int starGap = clearMsgImage.getWidth() / 3; //divide the entire width into 3 parts

        // Icons are centered on rowY and their labels on lowerRowY, which puts each label under
        // its icon.
        final float rowY = GameManager.percentOfHeight(35.41f);
        lowerRowY = GameManager.percentOfHeight(50.83f);

        // For a 500-pixel-wide message at x 150, 18 × 500 / 100 = 90, so the big-star column is at
        // x 240; multiplying before dividing means the integer division truncates only once.
        baseColumnX = clearMsgPos.x + 18 * clearMsgImage.getWidth() / 100;
        starColumnX = baseColumnX;

        bigStarPos = new Point2D();
        bigStarPos.x = starColumnX - bigStarImage.getWidth() / 2;
        bigStarPos.y = rowY - bigStarImage.getHeight() / 2;


        bigStarOffscreenPos = new Point2D(bigStarPos.x, bigStarPos.y - Screen.offscreenOffset);

        starCountTextPos = new Point2D();
        // starsLabel is measured here, so if its text changes later, updateStarTextX or
        // positionClearTexts has to recenter it.
        starCountTextPos.x = starColumnX - GameScreen.headingFont.stringWidth(GameScreen.starsLabel) / 2;
        starCountTextPos.y = lowerRowY - GameScreen.headingFont.getHeight() / 2;


        starCountTextOffscreenPos = new Point2D(starCountTextPos.x, starCountTextPos.y - Screen.offscreenOffset);

        //the trophy
        trophyPos = new Point2D();
        // The trophy column is the message's horizontal center; in the 500-pixel example that is x
        // 150 + 250 = 400.
        trophyPos.x = clearMsgPos.x + clearMsgImage.getWidth() / 2 - trophyImage.getWidth() / 2;
        trophyPos.y = rowY - trophyImage.getHeight() / 2;

        trophyOffscreenPos = new Point2D(trophyPos.x, trophyPos.y - Screen.offscreenOffset);

        allTrophiesTextPos = new Point2D();
        allTrophiesTextPos.x = clearMsgPos.x + clearMsgImage.getWidth() / 2 - GameScreen.headingFont.stringWidth(GameScreen.trophiesLabel) / 2;
        allTrophiesTextPos.y = lowerRowY - GameScreen.headingFont.getHeight() / 2;

        trophyTextOffscreenPos = new Point2D(allTrophiesTextPos.x, allTrophiesTextPos.y - Screen.offscreenOffset);

        //the head
        starColumnX = clearMsgPos.x + (clearMsgImage.getWidth() << 1) / 3 + starGap / 2;

        // starColumnX now holds the head column: twice the width over three, plus half of starGap,
        // which is the center of the message's right third. With width 500, 1000 / 3 = 333 and
        // (500 / 3) / 2 = 83, giving 416 pixels in from the message's left edge, so x 566 in the
        // example.
        headPos = new Point2D();
        headPos.x = starColumnX - headImage.getWidth() / 2;
        headPos.y = rowY - headImage.getHeight() / 2;
        headOffscreenPos = new Point2D(headPos.x, headPos.y - Screen.offscreenOffset);

        headTextPos = new Point2D();
        headTextPos.x = starColumnX - GameScreen.headingFont.stringWidth(GameScreen.noFallLabel) / 2;
        headTextPos.y = lowerRowY - GameScreen.headingFont.getHeight() / 2;

        headTextOffscreenPos = new Point2D(headTextPos.x, headTextPos.y - Screen.offscreenOffset);


        //the small stars
        int space = GameManager.percentOfWidth(3.5f); //horizontal space between the small stars
        final int yOff = GameManager.percentOfHeight(10.41f); //distance of small star from the boundary

        // The small stars are centered vertically yOff above the message's bottom edge.
        float starY = clearMsgPos.y + clearMsgImage.getHeight() - yOff;

        clearStarPos = new Point2D[3];
        clearStarOffscreenPos = new Point2D[3];

        //the center star
        clearStarPos[1] = new Point2D();
        clearStarPos[1].x = clearMsgPos.x + clearMsgImage.getWidth() / 2 - smallStarImage.getWidth() / 2;
        clearStarPos[1].y = starY - smallStarImage.getHeight() / 2;

        clearStarOffscreenPos[1] = new Point2D(clearStarPos[1].x, clearStarPos[1].y - Screen.offscreenOffset);

        //the left star
        clearStarPos[0] = new Point2D();
        // The left star sits one star width plus space to the left of the center star, leaving a
        // gap of exactly space between them. For example, with the center star at x 380, 40 pixels
        // wide and space 28, the left star lands at 312 and the right one at 448.
        clearStarPos[0].x = clearStarPos[1].x - space - smallStarImage.getWidth();
        clearStarPos[0].y = clearStarPos[1].y;

        clearStarOffscreenPos[0] = new Point2D(clearStarPos[0].x, clearStarPos[0].y - Screen.offscreenOffset);

        //the right star
        clearStarPos[2] = new Point2D();
        clearStarPos[2].x = clearStarPos[1].x + space + smallStarImage.getWidth();
        clearStarPos[2].y = clearStarPos[1].y;

        clearStarOffscreenPos[2] = new Point2D(clearStarPos[2].x, clearStarPos[2].y - Screen.offscreenOffset);

        //buttons
        final int space2 = GameManager.percentOfWidth(6); //horizontal space between buttons

        clearRestartPos = new Point2D();
        // The three buttons share the y at 82.5% of the height, the first starting 5% of the width
        // in from the left.
        clearRestartPos.y = GameManager.percentOfHeight(82.5f);
        clearRestartPos.x = GameManager.percentOfWidth(5);

        clearRestartOffscreenPos = new Point2D(clearRestartPos.x, clearRestartPos.y + Screen.offscreenOffset / 3);

        // Each button starts at the previous button's position and moves right by a button width
        // plus space2: the next button steps by the restart button's width, the quit button by the
        // next button's.
        clearNextPos = new Point2D(clearRestartPos);

        clearNextPos.x += clearRestartImage.getWidth() + space2;

        clearNextOffscreenPos = new Point2D(clearNextPos.x, clearNextPos.y + Screen.offscreenOffset / 3);

        clearQuitPos = new Point2D(clearNextPos);

        clearQuitPos.x += clearNextImage.getWidth() + space2;

        clearQuitOffscreenPos = new Point2D(clearQuitPos.x, clearQuitPos.y + Screen.offscreenOffset / 3);
    }

    /**
     * Nulls the clear-screen images and points. The fail screen uses many of the same fields, so
     * calling this after loadFailScreen also clears the fail screen's restart, quit and lost
     * images and its star, trophy and head points.
     */
    public static void unloadClearScreen()
    {
        System.out.println("Unloading Clear Screen");
        clearMsgImage = null;
        clearRestartImage = null;
        clearQuitImage = null;
        clearNextImage = null;
        trophyLostImage = null;
        trophyImage = null;
        headLostImage = null;
        headImage = null;
        smallStarImage = null;
        smallStarLoseImage = null;
        bigStarImage = null;
        bigStarLostImage = null;

        clearMsgPos = null;
        clearMsgOffscreenPos = null;
        bigStarPos = null;
        bigStarOffscreenPos = null;
        starCountTextPos = null;
        starCountTextOffscreenPos = null;
        trophyPos = null;
        trophyOffscreenPos = null;
        allTrophiesTextPos = null;
        trophyTextOffscreenPos = null;
        headPos = null;
        headOffscreenPos = null;
        headTextPos = null;
        headTextOffscreenPos = null;
        clearStarOffscreenPos = null;
        clearStarPos = null;
        clearRestartPos = null;
        clearRestartOffscreenPos = null;
        clearNextPos = null;
        clearQuitPos = null;
    }

    /**
     * Lays out the failure screen with the same three-column scheme as loadClearScreen, but around
     * failMsgImage and sized by the lost image variants, writing into the same shared fields. The
     * icon row sits at 37.41% of the height instead of 35.41%, the small stars 8.41% instead of
     * 10.41% above the message's bottom edge, and there are only restart and quit buttons, each
     * inset by pad from its side.
     */
    public static void loadFailScreen()
    {
        System.out.println("Loading fail screen");
        failMsgImage = new Bitmap("/Images/GUI/GamePlayView/FailedScreen/fail_msg.png");
        // These are the same files and fields the clear screen uses, so this replaces whatever
        // loadClearScreen put there.
        clearRestartImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_restart.png");
        clearQuitImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_quit.png");
        trophyLostImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_trophy_lost.png");
        headLostImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_head_lost.png");
        smallStarLoseImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_smallstar_lose.png");
        bigStarLostImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/clear_bigstar_lost.png");

        // Set here as well, so positionFailTexts has a valid lower row even if loadClearScreen
        // never ran.
        lowerRowY = GameManager.percentOfHeight(50.83f);

        failMsgPos = new Point2D();
        failMsgPos.x = GameManager.percentOfWidth(50) - failMsgImage.getWidth() / 2;
        failMsgPos.y = GameManager.percentOfHeight(40) - failMsgImage.getHeight() / 2;

        failMsgOffscreenPos = new Point2D(failMsgPos.x, failMsgPos.y - Screen.offscreenOffset);

        final int pad = GameManager.percentOfWidth(15); //distance from the boundary

        // starColumnX first takes the big-star column, 18% of the message width in from its left
        // edge.
        starColumnX = failMsgPos.x + 18 * failMsgImage.getWidth() / 100;

        failRestartPos = new Point2D();
        failRestartPos.y = GameManager.percentOfHeight(82.5f);
        failRestartPos.x = pad;

        failRestartOffscreenPos = new Point2D(failRestartPos.x, failRestartPos.y + Screen.offscreenOffset / 3);

        failQuitPos = new Point2D(failRestartPos);
        failQuitPos.x = Screen.screenWidth - clearQuitImage.getWidth() - pad;

        failQuitOffscreenPos = new Point2D(failQuitPos.x, failQuitPos.y + Screen.offscreenOffset / 3);

        final float rowY = GameManager.percentOfHeight(37.41f);

        bigStarPos = new Point2D();
        bigStarPos.x = starColumnX - bigStarLostImage.getWidth() / 2;
        bigStarPos.y = rowY - bigStarLostImage.getHeight() / 2;

        bigStarOffscreenPos = new Point2D(bigStarPos.x, bigStarPos.y - Screen.offscreenOffset);

        starCountTextPos = new Point2D();
        starCountTextPos.x = starColumnX - GameScreen.headingFont.stringWidth(GameScreen.starsLabel) / 2;
        starCountTextPos.y = lowerRowY - GameScreen.headingFont.getHeight() / 2;

        starCountTextOffscreenPos = new Point2D(starCountTextPos.x, starCountTextPos.y - Screen.offscreenOffset);

        // baseColumnX keeps the big-star column before starColumnX is reused for the head column
        // below, so the star label can be recentered later.
        baseColumnX = starColumnX;

        trophyPos = new Point2D();
        trophyPos.x = failMsgPos.x + failMsgImage.getWidth() / 2 - trophyLostImage.getWidth() / 2;
        trophyPos.y = rowY - trophyLostImage.getHeight() / 2;

        trophyOffscreenPos = new Point2D(trophyPos.x, trophyPos.y - Screen.offscreenOffset);

        allTrophiesTextPos = new Point2D();
        allTrophiesTextPos.x = failMsgPos.x + failMsgImage.getWidth() / 2 - GameScreen.headingFont.stringWidth(GameScreen.trophiesLabel) / 2;
        allTrophiesTextPos.y = lowerRowY - GameScreen.headingFont.getHeight() / 2;

        trophyTextOffscreenPos = new Point2D(allTrophiesTextPos.x, allTrophiesTextPos.y - Screen.offscreenOffset);

        //the head
        int starGap = failMsgImage.getWidth() / 3; //divide the entire width into 3 parts
        // Same head-column formula as the clear screen: the center of the message's right third.
        starColumnX = failMsgPos.x + (failMsgImage.getWidth() << 1) / 3 + starGap / 2;

        headPos = new Point2D();
        headPos.x = starColumnX - headLostImage.getWidth() / 2;
        headPos.y = rowY - headLostImage.getHeight() / 2;
        headOffscreenPos = new Point2D(headPos.x, headPos.y - Screen.offscreenOffset);

        headTextPos = new Point2D();
        headTextPos.x = starColumnX - GameScreen.headingFont.stringWidth(GameScreen.noFallLabel) / 2;
        headTextPos.y = lowerRowY - GameScreen.headingFont.getHeight() / 2;

        headTextOffscreenPos = new Point2D(headTextPos.x, headTextPos.y - Screen.offscreenOffset);


        int space = GameManager.percentOfWidth(3.5f); //horizontal space between the small stars
        final int yOff = GameManager.percentOfHeight(8.41f); //distance of small star from the boundary

        // As on the clear screen, the small stars are centered yOff above the message's bottom
        // edge, but with the smaller 8.41% offset.
        float starY = failMsgPos.y + failMsgImage.getHeight() - yOff;

        clearStarPos = new Point2D[3];
        clearStarOffscreenPos = new Point2D[3];

        //the center star
        clearStarPos[1] = new Point2D();
        clearStarPos[1].x = failMsgPos.x + failMsgImage.getWidth() / 2 - smallStarLoseImage.getWidth() / 2;
        clearStarPos[1].y = starY - smallStarLoseImage.getHeight() / 2;

        clearStarOffscreenPos[1] = new Point2D(clearStarPos[1].x, clearStarPos[1].y - Screen.offscreenOffset);

        //the left star
        clearStarPos[0] = new Point2D();
        clearStarPos[0].x = clearStarPos[1].x - space - smallStarLoseImage.getWidth();
        clearStarPos[0].y = clearStarPos[1].y;

        clearStarOffscreenPos[0] = new Point2D(clearStarPos[0].x, clearStarPos[0].y - Screen.offscreenOffset);

        //the right star
        clearStarPos[2] = new Point2D();
        clearStarPos[2].x = clearStarPos[1].x + space + smallStarLoseImage.getWidth();
        clearStarPos[2].y = clearStarPos[1].y;

        clearStarOffscreenPos[2] = new Point2D(clearStarPos[2].x, clearStarPos[2].y - Screen.offscreenOffset);
    }

    /**
     * Nulls the fail screen's own fields and the shared ones, including images that
     * loadClearScreen also sets; clearMsgImage, clearNextImage, trophyImage, headImage,
     * smallStarImage and bigStarImage are left as they are.
     */
    public static void unloadFailScreen()
    {
        System.out.println("Unloading FailScreen");
        failMsgImage = null;
        clearRestartImage = null;
        clearQuitImage = null;
        trophyLostImage = null;
        headLostImage = null;
        smallStarLoseImage = null;
        bigStarLostImage = null;

        failMsgPos = null;
        failMsgOffscreenPos = null;
        failRestartPos = null;
        failRestartOffscreenPos = null;
        failQuitPos = null;
        failQuitOffscreenPos = null;
        bigStarPos = null;
        bigStarOffscreenPos = null;
        starCountTextPos = null;
        starCountTextOffscreenPos = null;
        trophyPos = null;
        trophyOffscreenPos = null;
        allTrophiesTextPos = null;
        trophyTextOffscreenPos = null;
        headPos = null;
        headOffscreenPos = null;
        headTextPos = null;
        headTextOffscreenPos = null;
        clearStarPos = null;
        clearStarOffscreenPos = null;
    }

    /**
     * Loads images only for the object ids in reservedIds; ids without a case are skipped, and a
     * repeated id reloads and replaces that object's array. Most cases create a one-element Bitmap
     * array, id 447 fills both bus arrays, 461 fills the idle spring plus its split animation, and
     * 448 loads the star and blow frame sets.
     */
    public static void loadObjectImages(int [] reservedIds)
    {
        for (int i = 0; i < reservedIds.length; i++)
        {
            switch (reservedIds[i])
            {
                case 437:
                    verticalLogImages = new Bitmap[1];
                    verticalLogImages[0] = new Bitmap("/Images/GameObjects/Hurdle/logs_vertical.png");
                    break;
                case 436:
                    boxImages = new Bitmap[1];
                    boxImages[0] = new Bitmap("/Images/GameObjects/Hurdle/box.png");
                    break;
                case 447:

                    busAboveImages = new Bitmap[1];
                    busBelowImages = new Bitmap[1];
                    busAboveImages[0] = new Bitmap("/Images/GameObjects/Bus/bus_above.png");
                    busBelowImages[0] = new Bitmap("/Images/GameObjects/Bus/bus_below.png");
                    break;
                case 441:
                    brownRockImages = new Bitmap[1];
                    brownRockImages[0] = new Bitmap("/Images/GameObjects/Hurdle/brown_rock.png");
                    break;
                case 440:
                    trafficConeImages = new Bitmap[1];
                    trafficConeImages[0] = new Bitmap("/Images/GameObjects/Hurdle/traffic_cone.png");
                    break;
                case 443:
                    barrelImages = new Bitmap[1];
                    barrelImages[0] = new Bitmap("/Images/GameObjects/Hurdle/barrel_wood.png");
                    break;
                case 459:
                    horizontalLogImages = new Bitmap[1];
                    horizontalLogImages[0] = new Bitmap("/Images/GameObjects/Hurdle/logs_horizontal.png");
                    break;
                case 457:
                    garbageCanImages = new Bitmap[1];
                    garbageCanImages[0] = new Bitmap("/Images/GameObjects/Hurdle/garbage_can.png");
                    break;
                case 454:
                    greenRockImages = new Bitmap[1];
                    greenRockImages[0] = new Bitmap("/Images/GameObjects/Hurdle/green_rock.png");
                    break;
                case 455:
                    cactusPotImages = new Bitmap[1];
                    cactusPotImages[0] = new Bitmap("/Images/GameObjects/Hurdle/cactus_pot.png");
                    break;
                case 452:
                    crateImages = new Bitmap[1];
                    crateImages[0] = new Bitmap("/Images/GameObjects/Hurdle/crate.png");
                    break;
                case 460:
                    cutTreeSawImages = new Bitmap[1];
                    cutTreeSawImages[0] = new Bitmap("/Images/GameObjects/Hurdle/cut_tree_saw.png");
                    break;
                case 451:
                    signImages = new Bitmap[1];
                    signImages[0] = new Bitmap("/Images/GameObjects/Hurdle/sign_const.png");
                    break;
                case 456:
                    tyreImages = new Bitmap[1];
                    tyreImages[0] = new Bitmap("/Images/GameObjects/Hurdle/tyres.png");
                    break;
                case 442:
                    cutTreeImages = new Bitmap[1];
                    cutTreeImages[0] = new Bitmap("/Images/GameObjects/Hurdle/cut_tree.png");
                    break;
                case 461:
                    idleSpringImages = new Bitmap[1];
                    idleSpringImages[0] = new Bitmap("/Images/GameObjects/Spring/idleSpring.png");
                    animatedSpringImages = Bitmap.splitFrames(new Bitmap("/Images/GameObjects/Spring/animatedSpring.png"),0,0,2,1);
                    break;
                case 448:
                    starFrames = Sprite.loadFrames("/Images/GameObjects/Star/star");
                    blowFrames = Sprite.loadFrames("/Images/GameObjects/Star/blow");
                    break;
                case 420:
                    endPointImages = new Bitmap[1];
                    endPointImages[0] = new Bitmap("/Images/GameObjects/EndOfLevel/endpoint.png");
                    break;
                case 462:
                    trophyObjImages = new Bitmap[1];
                    trophyObjImages[0] = new Bitmap("/Images/GameObjects/Trophy/trophy.png");
                    break;
                case 434:
                    checkpointImages = new Bitmap[1];
                    checkpointImages[0] = new Bitmap("/Images/GameObjects/Checkpoint/checkpoint.png");
                    break;
                case 433:
                    startPointImages = new Bitmap[1];
                    startPointImages[0] = new Bitmap("/Images/GameObjects/Spawn/startpoint.png");
                    break;
            }
        }
    }

    /**
     * Stacks resume, restart and quit, each horizontally centered, starting at 20% of the height
     * and placing each one VERTICAL_OFFSET below the bottom of the one above; then places the
     * control and back buttons.
     */
    public static void loadPauseScreen()
    {
        pauseResumeImage = new Bitmap("/Images/GUI/GamePlayView/PauseScreen/pause_resume.png");
        pauseRestartImage = new Bitmap("/Images/GUI/GamePlayView/PauseScreen/pause_restart.png");
        pauseQuitImage = new Bitmap("/Images/GUI/GamePlayView/PauseScreen/pause_quit.png");
        controlButtonImage = new Bitmap("/Images/GUI/GamePlayView/PauseScreen/control_button.png");
        backButtonImage = new Bitmap("/Images/GUI/back_button.png");

        final int VERTICAL_OFFSET = GameManager.percentOfHeight(10);
        final int centerX = GameManager.percentOfWidth(50);

        pauseResumePos = new Point2D();
        pauseResumePos.x = centerX - pauseResumeImage.getWidth() / 2;
        pauseResumePos.y = GameManager.percentOfHeight(20);

        pauseResumeOffscreenPos = new Point2D(pauseResumePos.x, pauseResumePos.y - Screen.offscreenOffset);

        // Copying pauseResumePos brings its y along, so the += below adds to resume's y rather
        // than to zero.
        pauseRestartPos = new Point2D(pauseResumePos);
        pauseRestartPos.x = centerX - pauseRestartImage.getWidth() / 2;
        // With resume at y 96, 60 pixels tall, and VERTICAL_OFFSET 48, restart lands at 96 + 60 +
        // 48 = 204; quit repeats the step using restart's height.
        pauseRestartPos.y += pauseResumeImage.getHeight() + VERTICAL_OFFSET;

        pauseRestartOffscreenPos = new Point2D(pauseRestartPos.x, pauseRestartPos.y - Screen.offscreenOffset);

        pauseQuitPos = new Point2D(pauseRestartPos);
        pauseQuitPos.x = centerX - pauseQuitImage.getWidth() / 2;
        pauseQuitPos.y += pauseRestartImage.getHeight() + VERTICAL_OFFSET;

        pauseQuitOffscreenPos = new Point2D(pauseQuitPos.x, pauseQuitPos.y - Screen.offscreenOffset);

        controlButtonPos = new Point2D();
        // Centered on 90% of the width, with its top edge at 4.76% of the height.
        controlButtonPos.x = GameManager.percentOfWidth(90) - controlButtonImage.getWidth() / 2;
        controlButtonPos.y = GameManager.percentOfHeight(4.76f);

        controlButtonOffscreenPos = new Point2D(controlButtonPos.x, controlButtonPos.y - Screen.offscreenOffset);

        // Unlike the other pause items, the back button gets no offscreen point.
        backButtonPos = new Point2D();
        backButtonPos.x = 0;
        // The back button sits at the bottom-left corner.
        backButtonPos.y = Screen.screenHeight - backButtonImage.getHeight();
    }

    /**
     * Nulls every pause image and point, so loadPauseScreen must run again before any of them are
     * read.
     */
    public static void unloadPauseScreen()
    {
        pauseResumeImage = null;
        pauseRestartImage = null;
        pauseQuitImage = null;
        controlButtonImage = null;
        backButtonImage = null;

        pauseResumePos = null;
        pauseResumeOffscreenPos = null;
        pauseRestartPos = null;
        pauseRestartOffscreenPos = null;
        pauseQuitPos = null;
        pauseQuitOffscreenPos = null;
        controlButtonPos = null;
        controlButtonOffscreenPos = null;
        backButtonPos = null;
    }

    /**
     * Recenters only the star label's x on baseColumnX, measured with headingFont and the current
     * starsLabel, and leaves y unchanged. It needs starCountTextPos from loadClearScreen or
     * loadFailScreen and throws NullPointerException after either unload.
     */
    public static void updateStarTextX()
    {
        starCountTextPos.x = baseColumnX - GameScreen.headingFont.stringWidth(GameScreen.starsLabel) / 2;
    }

    /**
     * Recenters all three labels on both axes, each measured with its own font: the star label on
     * baseColumnX, the trophy label on the message's center, and the no-fall label on starColumnX,
     * all vertically on lowerRowY. It reads clearMsgPos and clearMsgImage, so it only works after
     * loadClearScreen.
     */
    public static void positionClearTexts(Font trophiesFont,Font noFallFont,Font starsFont)
    {
        starCountTextPos.x = baseColumnX - starsFont.stringWidth(GameScreen.starsLabel) / 2;
        // Vertical centering: a 24-pixel-tall font with lowerRowY at 244 gives y 244 - 12 = 232.
        starCountTextPos.y = lowerRowY - starsFont.getHeight() / 2;

        allTrophiesTextPos.x = clearMsgPos.x + clearMsgImage.getWidth() / 2 - trophiesFont.stringWidth(GameScreen.trophiesLabel) / 2;
        allTrophiesTextPos.y = lowerRowY - trophiesFont.getHeight() / 2;

        headTextPos.x = starColumnX - noFallFont.stringWidth(GameScreen.noFallLabel) / 2;
        headTextPos.y = lowerRowY - noFallFont.getHeight() / 2;
    }

    /**
     * Same layout as positionClearTexts but centered on failMsgPos and failMsgImage, so
     * loadFailScreen must have run.
     */
    public static void positionFailTexts(Font trophiesFont,Font noFallFont,Font starsFont)
    {
        starCountTextPos.x = baseColumnX - starsFont.stringWidth(GameScreen.starsLabel) / 2;
        starCountTextPos.y = lowerRowY - starsFont.getHeight() / 2;

        allTrophiesTextPos.x = failMsgPos.x + failMsgImage.getWidth() / 2 - trophiesFont.stringWidth(GameScreen.trophiesLabel) / 2;
        allTrophiesTextPos.y = lowerRowY - trophiesFont.getHeight() / 2;

        headTextPos.x = starColumnX - noFallFont.stringWidth(GameScreen.noFallLabel) / 2;
        headTextPos.y = lowerRowY - noFallFont.getHeight() / 2;
    }

    /**
     * Places the HUD: the two touch buttons near the bottom, optionally replaced by positions
     * saved in Storage, the pressed-button overlays, and a top row with the pause button and the
     * life, trophy and star indicators. Every size it uses comes from images loaded by
     * loadPlayerBitmaps.
     */
    public static void initHudPositions()
    {
        // This point is one offscreenOffset up from zero.
        offscreenOffsetPos = new Point2D(0,-Screen.offscreenOffset);
        zeroPos = new Point2D();

        forwardButtonPos = new Point2D();
        // Centered at 20% of the width and 85% of the height; the jump button mirrors it at 80% of
        // the width.
        forwardButtonPos.x = GameManager.percentOfWidth(20) - forwardButtonImage.getWidth() / 2;
        forwardButtonPos.y = GameManager.percentOfHeight(85) - forwardButtonImage.getHeight() / 2;

        jumpButtonPos = new Point2D();
        jumpButtonPos.x = GameManager.percentOfWidth(80) - jumpButtonImage.getWidth() / 2;
        jumpButtonPos.y = GameManager.percentOfHeight(85) - jumpButtonImage.getHeight() / 2;

        // A saved value is "x,y" as two floats and replaces the computed top-left corner outright,
        // so "120.5,300" puts the button at (120.5, 300). Without a comma, indexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException; non-numeric parts make
        // Float.parseFloat throw NumberFormatException.
        String rightArrowPoints = Storage.get("RightArrowPoints");

        if (rightArrowPoints != null)
        {
            System.out.println("Importing right arrow point values");
            int indexOfComma = rightArrowPoints.indexOf(',');
            forwardButtonPos.x = Float.parseFloat(rightArrowPoints.substring(0,indexOfComma));
            forwardButtonPos.y = Float.parseFloat(rightArrowPoints.substring(indexOfComma + 1));
        }

        String upArrowPoints = Storage.get("UpArrowPoints");
        if (upArrowPoints != null)
        {
            System.out.println("Importing up arrow point values");
            int indexOfComma = upArrowPoints.indexOf(',');
            jumpButtonPos.x = Float.parseFloat(upArrowPoints.substring(0,indexOfComma));
            jumpButtonPos.y = Float.parseFloat(upArrowPoints.substring(indexOfComma + 1));
        }

        // The points are created here because the place methods only set existing points; calling
        // them after the Storage read lets the overlays follow any saved button positions.
        forwardPressedPos = new Point2D();
        placeForwardPressed(forwardButtonPos);

        jumpPressedPos = new Point2D();
        placeJumpPressed(jumpButtonPos);

        // positionY is the shared vertical center of the top HUD row, at 10% of the height.
        final int positionY = GameManager.percentOfHeight(10);

        final int OFFSET = GameManager.percentOfWidth(2);

        pauseButtonPos = new Point2D();
        // Right-aligned, leaving a gap of OFFSET between the pause button and the right edge.
        pauseButtonPos.x = Screen.screenWidth - pauseButtonImage.getWidth() - OFFSET;
        pauseButtonPos.y = positionY - pauseButtonImage.getHeight() / 2;


        final int offsetX = GameManager.percentOfWidth(2);

        lifeIconPos = new Point2D();
        lifeIconPos.x = GameManager.percentOfWidth(2);
        lifeIconPos.y = positionY - lifeIconImage.getHeight() / 2;

        lifeTextPos = new Point2D();
        // Each label starts offsetX right of its icon's right edge: an icon at x 16 that is 32
        // wide, with offsetX 16, puts the text at x 64.
        lifeTextPos.x = lifeIconPos.x + lifeIconImage.getWidth() + offsetX;
        lifeTextPos.y = positionY - GameManager.gameplayFont.getHeight() / 2;

        trophyIconPos = new Point2D();
        // The trophy and star groups start at fixed points, 27% and 55% of the width, whatever the
        // width of the life text.
        trophyIconPos.x = GameManager.percentOfWidth(27);
        trophyIconPos.y = positionY - trophyIconImage.getHeight() / 2;

        trophyTextPos = new Point2D();
        trophyTextPos.x = trophyIconPos.x + trophyIconImage.getWidth() + offsetX;
        trophyTextPos.y = positionY - GameManager.gameplayFont.getHeight() / 2;

        starIconPos = new Point2D();
        starIconPos.x = GameManager.percentOfWidth(55);
        starIconPos.y = positionY - starBehindImage.getHeight() / 2;

        starTextPos = new Point2D();
        starTextPos.x = starIconPos.x + starBehindImage.getWidth() + offsetX;
        starTextPos.y = positionY - GameManager.gameplayFont.getHeight() / 2;
    }

    /**
     * Centers the pressed image on the center of the normal forward image placed at pos, writing
     * into forwardPressedPos. A 100 by 100 normal image at (50, 400) has its center at (100, 450),
     * so a 110 by 110 pressed image goes to (45, 395). forwardPressedPos must already exist, and
     * pos is only read, so moving pos later needs another call.
     */
    public static void placeForwardPressed(Point2D pos)
    {
        float x = pos.x + forwardButtonImage.getWidth() / 2;
        float y = pos.y + forwardButtonImage.getHeight() / 2;

        forwardPressedPos.set(x - forwardPressButtonImage.getWidth() / 2, y - forwardPressButtonImage.getHeight() / 2);
    }

    /**
     * Same as placeForwardPressed, but using the jump images. jumpPressedPos must already exist.
     */
    public static void placeJumpPressed(Point2D pos)
    {
        // pos is only read here, so jumpPressedPos does not follow later changes to pos until this
        // method is called again.
        float x = pos.x + jumpButtonImage.getWidth() / 2;
        float y = pos.y + jumpButtonImage.getHeight() / 2;

        jumpPressedPos.set(x - jumpPressButtonImage.getWidth() / 2, y - jumpPressButtonImage.getHeight() / 2);
    }
}
