import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * A bitmap font with cells of one width. The image path + ".png" holds a glyph for each
 * character of the UTF-8 text path + ".txt", side by side in that order, and its height is the
 * line height. A character that the text lacks, such as the space, takes a cell and draws
 * nothing.
 */
public final class Font
{
	public int		lineHeight	= 0;

	private Image	glyphs		= null;
	private String	chars		= null;
	private int		cellWidth	= 0;

	public final void load(MIDlet midlet, String path) throws IOException
	{
		InputStream in = midlet.getClass().getResourceAsStream(path + ".txt");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read())
		{
			bytes.write(b);
		}
		in.close();
		chars = new String(bytes.toByteArray(), "UTF-8").trim();

		glyphs = Image.createImage(path + ".png");
		cellWidth = glyphs.getWidth() / chars.length();
		lineHeight = glyphs.getHeight();
	}

	public final void unload()
	{
		glyphs = null;
		chars = null;
	}

	/**
	 * The height of text wrapped to width, as a TextBox shows it.
	 */
	public final int getTextHeight(String text, int width)
	{
		return wrap(text, width).size() * lineHeight;
	}

	final int stringWidth(String text, int gap)
	{
		return text.length() * (cellWidth + gap);
	}

	/**
	 * Breaks text into rows at each '\n', and at the spaces where a row would grow wider than
	 * width. A word wider than width gets a row of its own.
	 */
	final Vector wrap(String text, int width)
	{
		Vector rows = new Vector();
		int start = 0;
		while (true)
		{
			int end = text.indexOf('\n', start);
			String paragraph = text.substring(start, (end < 0) ? text.length() : end);
			String row = null;
			int wordStart = 0;
			while (wordStart <= paragraph.length())
			{
				int wordEnd = paragraph.indexOf(' ', wordStart);
				if (wordEnd < 0)
				{
					wordEnd = paragraph.length();
				}
				String word = paragraph.substring(wordStart, wordEnd);
				if (row == null)
				{
					row = word;
				}
				else if (stringWidth(row + " " + word, 0) > width)
				{
					rows.addElement(row);
					row = word;
				}
				else
				{
					row = row + " " + word;
				}
				wordStart = wordEnd + 1;
			}
			rows.addElement(row);

			if (end < 0)
			{
				return rows;
			}
			start = end + 1;
		}
	}

	/**
	 * Draws text on one line starting at x, centred on x or ending at x, for align 0, 1 or 2,
	 * with gap pixels added between the cells.
	 */
	final void drawLine(Graphics g, String text, int x, int y, int align, int gap)
	{
		x -= align * stringWidth(text, gap) / 2;
		for (int i = 0; i < text.length(); i++)
		{
			int index = chars.indexOf(text.charAt(i));
			if (index >= 0)
			{
				g.drawRegion(glyphs, index * cellWidth, 0, cellWidth, lineHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
			}
			x += cellWidth + gap;
		}
	}
}
