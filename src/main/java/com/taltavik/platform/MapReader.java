/*
 * Reads a level map: rows x columns big-endian 16-bit tile ids, row 0 first, left to right, with
 * no header; the size comes from the caller.
 */
package com.taltavik.platform;

import java.io.DataInputStream;
import java.io.IOException;

public final class MapReader
{
	public static short[][] read(String path, int columns, int rows) throws IOException
	{
		DataInputStream in = new DataInputStream(MapReader.class.getResourceAsStream(path));
		try
		{
			byte[] data = new byte[rows * columns * 2];
			in.readFully(data);
			short[][] tiles = new short[rows][columns];
			int i = 0;
			for (int row = 0; row < rows; row++)
			{
				for (int col = 0; col < columns; col++, i += 2)
				{
					tiles[row][col] = (short) ((data[i] << 8) | (data[i + 1] & 0xFF));
				}
			}
			return tiles;
		}
		finally
		{
			in.close();
		}
	}
}
