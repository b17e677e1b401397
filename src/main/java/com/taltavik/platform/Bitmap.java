/*
 * Wraps an MIDP Image so the program can load PNG resources, draw them at float positions, test
 * whether a point falls on them and cut out sub-images. crop copies a region's ARGB pixels into a
 * new image, and splitTiles, splitFrames and sprite loading all build on it. The static helpers
 * read the public image field directly, so a Bitmap whose load failed has a null image and will
 * throw in any of them.
 */
package com.taltavik.platform;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bitmap
{
	private static boolean initialized = false;
	private static Bitmap lastBitmap = null;
	
	/**
	 * Normalises the resource name before loading: "title" becomes "/title.png", and "/title.png"
	 * is used unchanged. If loading fails, the error is printed and image stays null.
	 */
	public Bitmap(String imageName)
	{
		if (!imageName.endsWith(".png"))
		{
			imageName = imageName + ".png";
		}
		if (!imageName.startsWith("/"))
		{
			imageName = "/" + imageName;
		}
	    try
		{
	    	image = Image.createImage(imageName);
		}
		catch (Exception e)
		{
			Debug.print("Error:platform:Bitmap:constructor:" + imageName + ":" + e);		
		}
	}
	
	public Bitmap(Image image)
	{
		this.image = image;		
	}
	
	public Bitmap()
	{
	} 
	
	public final int getWidth()
	{
		return image.getWidth();
	}

	public final int getHeight()
	{
		return image.getHeight();
	}
	
	public static void draw(Graphics g2, Bitmap img, int x, int y)
	{
		g2.drawImage(img.image, x, y, 0);
	}
	
	public static void drawFloat(Graphics g2, Bitmap img, float x, float y)
	{
		if(img == null) {
			System.out.println("bitmap null exception");
			return;
		}

		// The cast truncates toward zero, so 3.9 draws at 3 and -0.5 draws at 0.
		g2.drawImage(img.image, (int)x, (int)y, 0);
		

	}

	public static void drawBitmap(Graphics g2, Bitmap img, float x, float y)
	{
		drawFloat(g2, img, x, y);
	}

	public static void drawSprite(Graphics g2, Sprite sprite, float x, float y)
	{
		drawSpriteFrame(g2, sprite, x, y);
	}
	
	public static void drawSpriteFrame(Graphics g2, Sprite sprite, float x, float y)
	{
		// The sprite's stored offset is added before truncation, so x = 10.7 with offsetX 3 draws
		// at 13.
		g2.drawImage(sprite.bitmap.image, (int)(x + sprite.offsetX), (int)(y + sprite.offsetY), 0);
	}
	
	public static void fillRect(Graphics g2, float x, float y, int width, int height, int r, int g, int b)
	{
		g2.setColor(r, g, b);
		g2.fillRect((int)x,(int)y, width, height);
		
	}

	public static void drawText(Graphics g2, String text, int x, int y, int font, int align, int color) {
		g2.setColor(255, 255, 255);
		g2.drawString(text, x, y, 0);
		
	}
	
	public static boolean isInside(float X, float Y, Bitmap bitMap, float posX, float posY)
	{
		// All bounds are strict: for a 10 by 10 bitmap at (0, 0), (5, 5) is inside, but (0, 5) and
		// (10, 5) are not.
		return (X > posX && Y > posY && X < (posX + bitMap.image.getWidth()) && Y < (posY + bitMap.image.getHeight()));
	}
	
	public static boolean isInside(float X, float Y, Bitmap bitMap, float posX, float posY, int offset)
	{
		// Grows the box by offset on every side, so with offset 4 the 10 by 10 box above accepts
		// any X strictly between -4 and 14.
		return (X > posX-offset && Y > posY-offset && X < (posX + bitMap.image.getWidth() + offset) && Y < (posY + bitMap.image.getHeight() + offset));
	}
	
	public static final Bitmap crop(Bitmap source, int offsetX, int offsetY, int width, int height)
	{
		int[] rgb = new int[width * height];
		
		if ((offsetX+width > source.image.getWidth()) || (offsetY+height > source.image.getHeight()))
		{
			System.out.println("Warning: attempting extract using (" + offsetX + "," + offsetY + "," + width + "," + height + ") when image is " +
			                   "(" + source.image.getWidth() + "," + source.image.getHeight() + ")");
		}
		// Pixels are packed row by row with scan length width, so pixel (col, row) of the region
		// lands at rgb[row * width + col].
		source.image.getRGB(rgb, 0, width, offsetX, offsetY, width, height);
		
		Bitmap result;
		result = new Bitmap();
		result.image = Image.createRGBImage(rgb, width, height, true);
		return result;
	}
	
	// Always cuts a fixed 14 x 18 grid starting at the origin; only the cell size parameters are used.
	public static final Bitmap[] splitTiles(Bitmap source, int scrollX, int scrollY,
			                               int columns, int rows, int cellWidth, int cellHeight)
	{
		// 252 is 14 times 18, so the source must be at least 14 cells wide and 18 cells high.
		Bitmap[] bitMaps = new Bitmap[252];
		int bitMapCount = 0;
		for (int j = 0; j < 18; j++)
		{
			for (int i = 0; i < 14; i++)
			{					
				bitMaps[bitMapCount++] = crop(source, 0 + (i * cellWidth), 0 + (j * cellHeight), cellWidth, cellHeight);				
			}
		}
		
		return bitMaps;
	}
	
	// Always splits the image into its left and right halves; the position and count parameters are not used.
	public static final Bitmap[] splitFrames(Bitmap source, int scrollX, int scrollY,
			                               int columns, int rows)
	{
		Bitmap[] bitMaps = new Bitmap[2];
		int bitMapCount = 0;
		// Integer division drops an odd last column, so a 101-pixel-wide image yields two 50-pixel
		// halves.
		int nWidth = source.image.getWidth() /2;
		int nHeight = source.image.getHeight();
		
		for (int j = 0; j <= 0; j++)
		{
			for (int i = 0; i < 2; i++)
			{					
				bitMaps[bitMapCount++] = crop(source, 0 + (i * nWidth), 0 + (j * nHeight), nWidth, nHeight);				
			}
		}
		
		return bitMaps;
	}
	
	public Image image;	
}
