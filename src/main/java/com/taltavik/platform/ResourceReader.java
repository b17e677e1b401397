package com.taltavik.platform;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a whole class-path resource as text (the sprite and font description files).
 */
public final class ResourceReader
{
	/** Returns the resource's text, or null (after printing why) when it cannot be read. */
	public static String readText(String path)
	{
		try
		{
			InputStream in = ResourceReader.class.getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			while ((n = in.read(chunk)) != -1)
			{
				out.write(chunk, 0, n);
			}
			in.close();
			return new String(out.toByteArray());
		}
		catch (Exception e)
		{
			Debug.print("Error:platform:ResourceReader:" + path + ":" + e);
			return null;
		}
	}
}
