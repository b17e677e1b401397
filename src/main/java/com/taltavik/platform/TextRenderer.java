package com.taltavik.platform;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Word-wrapped text in the device's default font (the "Please rotate your device" notice).
 */
public final class TextRenderer
{
	public static void drawWrappedText(Graphics g, String text, int x, int y, int maxWidth)
	{
		wrap(g, text, x, y, maxWidth);
	}

	public static int getWrappedTextHeight(String text, int maxWidth)
	{
		return wrap(null, text, 0, 0, maxWidth) * Font.getDefaultFont().getHeight();
	}

	/**
	 * Breaks the text at spaces into lines no wider than maxWidth (a longer word gets a line of its
	 * own), draws them from (x, y) down when g is given, and returns the number of lines.
	 */
	private static int wrap(Graphics g, String text, int x, int y, int maxWidth)
	{
		Font font = Font.getDefaultFont();
		if (g != null)
		{
			g.setFont(font);
		}
		int lines = 0;
		String line = "";
		int start = 0;
		while (start <= text.length())
		{
			int end = text.indexOf(' ', start);
			if (end == -1)
			{
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && font.stringWidth(joined) > maxWidth)
			{
				if (g != null)
				{
					g.drawString(line, x, y + lines * font.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
				lines++;
				line = word;
			}
			else
			{
				line = joined;
			}
			start = end + 1;
		}
		if (line.length() > 0)
		{
			if (g != null)
			{
				g.drawString(line, x, y + lines * font.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
			lines++;
		}
		return lines;
	}
}
