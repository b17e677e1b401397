/*
 * Builds an array of sprites from a PNG sheet and its text description file. Each "<spr" element
 * gives a source rectangle, which Bitmap.crop cuts from the sheet, plus a frame offset and size;
 * the offset is added to the position when the sprite is drawn. An optional scale attribute
 * rescales every rectangle to the resolution of the loaded sheet.
 */
package com.taltavik.platform;

public final class Sprite
{
	public int offsetX;
	public int offsetY;
	
	public int frameWidth;
	public int frameHeight;
		
	public Bitmap bitmap;
	
	public static final Sprite[] loadFrames(String filePath)
	{
		String xml = ResourceReader.readText(filePath + ".sprites");
		
		int spritesCount = 0;
		int nextSpriteNodePos = 0;
		while ((nextSpriteNodePos = xml.indexOf("<spr", nextSpriteNodePos + 1)) != -1)
		{
			++spritesCount;
		}
		
		// scale is a percentage and is 100 when absent. With scale 50, a rectangle with x=40 and
		// w=64 is cut at 20 with width 32.
		int scaleStringIndex = xml.indexOf("scale=\"");
		int resolutionToLoad = 100;
		if (scaleStringIndex != -1)
		{
			scaleStringIndex += 7;
			resolutionToLoad = Integer.parseInt(xml.substring(scaleStringIndex, xml.indexOf("\"", scaleStringIndex + 1)));
		}
		
		Sprite[] sprite = new Sprite[spritesCount];
		Bitmap source = new Bitmap(filePath + ".png");
		
		int startIndex = 0;
		for (int i = 0; i < spritesCount; i++)
		{
			sprite[i] = new Sprite();
			int s = xml.indexOf("<spr", startIndex);		
		
			// Each attribute is found by searching forward from the previous one, so every element
			// must list x, y, w, h, fx, fy, fw, fh in that order.
			int fieldStringIndex = xml.indexOf("x=\"", s) + 3;
			int x = Integer.parseInt(xml.substring(fieldStringIndex, xml.indexOf("\"", fieldStringIndex)));
			fieldStringIndex = xml.indexOf("y=\"", fieldStringIndex) + 3;
			int y = Integer.parseInt(xml.substring(fieldStringIndex, xml.indexOf("\"", fieldStringIndex)));		
			fieldStringIndex = xml.indexOf("w=\"", fieldStringIndex) + 3;
			int width = Integer.parseInt(xml.substring(fieldStringIndex, xml.indexOf("\"", fieldStringIndex)));		
			fieldStringIndex = xml.indexOf("h=\"", fieldStringIndex) + 3;
			int height = Integer.parseInt(xml.substring(fieldStringIndex, xml.indexOf("\"", fieldStringIndex)));		
			
			fieldStringIndex = xml.indexOf("fx=\"", fieldStringIndex) + 4;
			sprite[i].offsetX = Integer.parseInt(xml.substring(fieldStringIndex, xml.indexOf("\"", fieldStringIndex)));
			fieldStringIndex = xml.indexOf("fy=\"", fieldStringIndex) + 4;
			sprite[i].offsetY = Integer.parseInt(xml.substring(fieldStringIndex, xml.indexOf("\"", fieldStringIndex)));		
			fieldStringIndex = xml.indexOf("fw=\"", fieldStringIndex) + 4;
			sprite[i].frameWidth = Integer.parseInt(xml.substring(fieldStringIndex, xml.indexOf("\"", fieldStringIndex)));		
			fieldStringIndex = xml.indexOf("fh=\"", fieldStringIndex) + 4;
			sprite[i].frameHeight = Integer.parseInt(xml.substring(fieldStringIndex, xml.indexOf("\"", fieldStringIndex)));

			sprite[i].bitmap = Bitmap.crop(source, x * resolutionToLoad / 100, y * resolutionToLoad / 100, width * resolutionToLoad / 100, height * resolutionToLoad / 100);
	
			// The next search starts after this element's fh value, so no element's fields are
			// read twice.
			startIndex = xml.indexOf("<spr", fieldStringIndex);
		}
				
		return sprite;
	}	
}
