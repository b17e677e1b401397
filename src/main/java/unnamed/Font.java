/*
 * Builds a bitmap font from a text list of sprite entries and a matching png. Each entry's
 * attributes are parsed, and the glyph is cropped into a map keyed by its one-character string.
 * The glyph "B" supplies the width used for unknown characters, the line height and the baseline.
 * drawText and measureWidth then step along each string by glyph advance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.ObjectMap;
import com.taltavik.platform.ResourceReader;

public final class Font {
  private ObjectMap glyphs = new ObjectMap();
  private int spaceWidth;
  private int lineHeight;
  private int baseline;

  public Font(String filename) {
    String data = ResourceReader.readText(filename + ".sprites");

    // Count sprite entries (the search starts after the first character)
    int startFrom = 0;
    int sprCount = 0;
    while ((startFrom = data.indexOf("<spr", startFrom + 1)) != -1)
      sprCount++;

    Bitmap image = new Bitmap(filename + ".png");
    int dataIndex = 0;

    // Parse each sprite entry
    for (int i = 0; i < sprCount; i++) {
      // Name
      int nameStart = data.indexOf("<spr name=\"", dataIndex) + 11;
      int dataEnd = data.indexOf("x=", nameStart);
      // The last quote before x= closes the name, so a name may itself contain quote characters.
      dataIndex = data.lastIndexOf('\"', dataEnd);

      String name = data.substring(nameStart, dataIndex);
      // The sprite list writes the double-quote glyph with an empty name. Space entries are
      // skipped, so spaces always fall back to spaceWidth.
      if (name.equals(""))
        name = "\"";
      else if (name.equals(" "))
        continue;

      // x
      int valueIndex = data.indexOf("x=\"", nameStart) + 3;
      dataEnd = data.indexOf("\"", valueIndex);
      int x = Integer.parseInt(data.substring(valueIndex, dataEnd));

      // y
      valueIndex = data.indexOf("y=\"", valueIndex) + 3;
      dataEnd = data.indexOf("\"", valueIndex);
      int y = Integer.parseInt(data.substring(valueIndex, dataEnd));

      // Width
      valueIndex = data.indexOf("w=\"", valueIndex) + 3;
      dataEnd = data.indexOf("\"", valueIndex);
      int w = Integer.parseInt(data.substring(valueIndex, dataEnd));

      // Height
      valueIndex = data.indexOf("h=\"", valueIndex) + 3;
      dataEnd = data.indexOf("\"", valueIndex);
      int h = Integer.parseInt(data.substring(valueIndex, dataEnd));

      // Advance width
      valueIndex = data.indexOf("fx=\"", valueIndex) + 4;
      dataEnd = data.indexOf("\"", valueIndex);
      int advance = Integer.parseInt(data.substring(valueIndex, dataEnd));

      // Offset y
      valueIndex = data.indexOf("fy=\"", valueIndex) + 4;
      dataEnd = data.indexOf("\"", valueIndex);
      // Moving dataIndex past fy makes the next entry's search start after this one.
      dataIndex = dataEnd;
      int offsetY = Integer.parseInt(data.substring(valueIndex, dataEnd));

      // Zero-size entries are dropped only after parsing, so dataIndex has already moved past
      // them.
      if (w == 0 || h == 0)
        continue;

      // Glyph rectangles that run past the image are trimmed. For example, x=95 and w=10 on a
      // 100-wide image give w=5.
      w = clipWidth(x, w, image);
      h = clipHeight(y, h, image);

      GlyphInfo info = new GlyphInfo();
      info.image = Bitmap.crop(image, x, y, w, h);
      info.advance = advance;
      info.offsetY = offsetY;

      glyphs.put(String.valueOf(name), info);
    }

    // A "B" glyph must be present. Its bitmap width, not its advance, becomes the width for
    // missing characters.
    spaceWidth = ((GlyphInfo)glyphs.get("B")).image.getWidth();
    lineHeight = ((GlyphInfo)glyphs.get("B")).image.getHeight();
    baseline = ((GlyphInfo)glyphs.get("B")).offsetY;
  }

  private static int clipHeight(int y, int h, Bitmap image) {
    while (y + h > image.getHeight())
      h--;
    return h;
  }

  private static int clipWidth(int x, int w, Bitmap image) {
    while (x + w > image.getWidth())
      w--;
    return w;
  }

  public final int measureWidth(String string) {
    int width = 0;
    for (int i = 0; i < string.length(); i++) {
      GlyphInfo info = (GlyphInfo)glyphs.get(String.valueOf(string.charAt(i)));
      // Characters with no glyph, including space, add spaceWidth.
      if (info == null)
        width += spaceWidth;
      else
        width += info.advance;
    }
    return width;
  }

  public final int stringWidth(String string) { return measureWidth(string); }

  public final int getLineHeight() {
    return lineHeight;
  }

  public final int lineHeight() { return lineHeight; }

  public final int getHeight() { return lineHeight; }

  public final void drawText(String text, Graphics g, int x, int y) {
    // Find glyphs
    GlyphInfo[] glyphs = new GlyphInfo[text.length()];
    for (int i = 0; i < text.length(); i++) {
      glyphs[i] = (GlyphInfo)this.glyphs.get(String.valueOf(text.charAt(i)));
    }

    // Draw characters
    int offset = 0;
    for (int i = 0; i < glyphs.length; i++) {
      if (glyphs[i] == null) {
        offset += spaceWidth;
      } else {
        // Subtracting B's offsetY aligns the glyphs, so B is drawn exactly at y. With a baseline
        // of 3, a glyph with offsetY 7 is drawn 4 pixels below y.
        Bitmap.draw(g, glyphs[i].image, x + offset, y + glyphs[i].offsetY - baseline);
        offset += glyphs[i].advance;
      }
    }
  }

  /**
   * Both float wrappers cast to int, which truncates toward zero.
   */
  public final void drawTextAt(String string, Graphics g, float x, float y) {
    drawTextFloatPos(string, g, x, y);
  }

  public final void drawValue(String string, Graphics g, float x, float y) { drawTextFloatPos(string, g, x, y); }

  public final void drawTextFloatPos(String string, Graphics g, float x, float y) {
    drawText(string, g, (int)x, (int)y);
  }
}
