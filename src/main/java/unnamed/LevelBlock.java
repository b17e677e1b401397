/*
 * A single tile on the level-select screen. A star code chooses whether the tile is locked and how
 * many filled stars it shows. The constructor places three star slots and a centered number label
 * relative to the tile position. moveBy shifts everything horizontally, and updateLayout rebuilds
 * the x values from position. loadImages must run before any tile is built, rendered or laid out,
 * because all of these read the static bitmaps' sizes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import com.taltavik.platform.Bitmap;

final class LevelBlock {

  private static Bitmap starBlackImage;
  public Point2D position;
  public Point2D labelPosition;
  public byte levelID;
  public boolean locked;
  public Point2D[] starPositions;
  public String levelIdText;
  public Font font;
  private static Bitmap starImage;
  public static Bitmap lockedImage;
  private boolean showStars;
  private byte starCount;
  public static Bitmap unlockedImage;

  /**
   * Codes outside 0 to 5 leave locked and showStars at false, which gives an unlocked tile with no
   * stars.
   */
  public LevelBlock (Point2D pos, byte id, byte stars) {

    this.levelID = id;
    this.position = pos;
    this.levelIdText = id + "";
    this.font = GameManager.gameplayFont;

    // If 0 stars, then locked
    // If 1-3 to display stars
    // If 4 to not display stars
    // If 5 it's unlocked and shows only empty stars
    if (stars == 0) {
      this.locked = true;
    } else if (stars > 0 && stars < 4) {
      this.locked = false;
      this.showStars = true;
      this.starCount = stars;
    } else if (stars == 4) {
      this.locked = false;
      this.starCount = 0;
    } else if (stars == 5) {
      this.locked = false;
      this.showStars = true;
      this.starCount = 0;
    }

    // Level 1 is never locked, but with code 0 it still shows no stars, because showStars stays
    // false.
    if (this.levelID == 1)
      this.locked = false;

    layoutStars();

    // Adjust the labelPosition for text to be centered
    this.labelPosition = new Point2D(this.position);
    LevelBlock levelBlock = this;

    // This centers the number inside the tile using integer halves. A 60-wide tile with 14-wide
    // text moves the label 30 - 7 = 23 to the right.
    levelBlock.labelPosition.x += unlockedImage.getWidth() / 2
        - levelBlock.font.measureWidth(levelIdText) / 2;

    // This moves the label down half the tile height less one line. A 60-high tile with 20-high
    // lines gives 10.
    levelBlock.labelPosition.y += unlockedImage.getHeight() / 2 - levelBlock.font.getLineHeight() * 1;

  }

  /**
   * Only x changes, so labels and stars slide with the tile during horizontal scrolling.
   */
  public final void moveBy(float offsetX) {
    this.position.x += offsetX;
    this.labelPosition.x += offsetX;
    for (int i = 0; i < 3; i++) {
      this.starPositions[i].x += offsetX;
    }
  }

  private void layoutStars() {

    // Layout the star Positions
    this.starPositions = new Point2D[3];

    final float starStartPercent = 1.0f;
    final float starGapPercent = 0.25f;

    // The stars start 1% of screen width in from the tile's left edge, with a gap of 0.25% of
    // screen width between them.
    float startx = position.x + GameManager.percentOfWidth(starStartPercent);
    int intervalx = GameManager.percentOfWidth(starGapPercent);

    final float starRowPercent = 11.25f;
    // The star row sits 11.25% of screen height below the tile top.
    float y = this.position.y + GameManager.percentOfHeight(starRowPercent);

    for (int i = 0; i < 3; i++) {
      this.starPositions[i] = new Point2D();
      // Stars are spaced one star width plus the gap apart. With 10-wide stars and a gap of 2,
      // their x offsets are 0, 12 and 24.
      this.starPositions[i].x = startx + i * (starImage.getWidth() + intervalx);
      this.starPositions[i].y = y;
    }

  }

  public final void render(Graphics g) {
    // A locked tile draws only its locked image, with no number or stars.
    if (this.locked) {
      Bitmap.draw(g, lockedImage, (int) this.position.x, (int) this.position.y);
    } else {
      Bitmap.draw(g, unlockedImage, (int) this.position.x, (int) this.position.y);
      this.font.drawText(this.levelIdText, g, (int) this.labelPosition.x, (int) this.labelPosition.y);

      if (this.showStars) {
        // The first starCount slots get filled stars and the rest get black ones. Code 5 therefore
        // shows three black stars, and code 4 shows none because showStars is off.
        for (int i = 0; i < this.starCount; i++) {
          Bitmap.draw(g, starImage, (int) this.starPositions[i].x, (int) this.starPositions[i].y);
        }
        for (int i = this.starCount; i < 3; i++) {
          Bitmap.draw(g, starBlackImage, (int) this.starPositions[i].x, (int) this.starPositions[i].y);
        }
      }
    }
  }

  public final String toString() {

    return "levelID: " + this.levelID + ", Position: " + this.position.toString() + ", isLocked: " + this.locked;

  }

  public static void loadImages() {
    starImage = new Bitmap("/Images/GUI/LevelSelectView/block_star.png");
    lockedImage = new Bitmap("/Images/GUI/LevelSelectView/locked_block.png");
    unlockedImage = new Bitmap("/Images/GUI/LevelSelectView/level_block.png");
    starBlackImage = new Bitmap("/Images/GUI/LevelSelectView/block_star_black.png");
  }

  /**
   * Once these are cleared, loadImages must run again before any tile is built, rendered or laid
   * out.
   */
  public static void unloadImages() {

    lockedImage = null;
    unlockedImage = null;
    starImage = null;
    starBlackImage = null;
  }

  /**
   * Only the x of the label and the stars is recomputed. The y values stay as the constructor set
   * them.
   */
  final void updateLayout() {
    LevelBlock levelBlock = this;
    levelBlock.labelPosition.x = levelBlock.position.x + unlockedImage.getWidth() / 2
        - levelBlock.font.measureWidth(levelBlock.levelIdText) / 2;

    final float starStartPercent = 1.0f;
    final float starGapPercent = 0.25f;
    float startx = levelBlock.position.x + GameManager.percentOfWidth(starStartPercent);
    int intervalx = GameManager.percentOfWidth(starGapPercent);

    for (int i = 0; i < 3; i++) {
      levelBlock.starPositions[i].x = startx + i * (starImage.getWidth() + intervalx);
    }
  }
}
