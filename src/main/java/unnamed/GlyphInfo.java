/*
 * Holds one font glyph: its cropped bitmap, its advance width and its vertical offset.
 */
package unnamed;

final class GlyphInfo
{
    com.taltavik.platform.Bitmap image;
    int advance; // advance width
    int offsetY; // y offset relative to baseline
}
