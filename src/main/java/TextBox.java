import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to the box's width and seen through a window of the box's height, centred on
 * x, y. scroll moves the text in the window.
 */
public final class TextBox extends Sprite
{
	private Font	font	= null;
	private int		align	= 0;
	private Vector	rows	= new Vector();
	private int		offset	= 0;

	public TextBox(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Places the rows at the left, the centre or the right (0, 1, 2).
	 */
	public final void setAlign(int align)
	{
		this.align = align;
	}

	public final void setFont(Font font)
	{
		this.font = font;
	}

	/**
	 * Wraps text into rows and shows them from the first.
	 */
	public final void setText(String text)
	{
		rows = font.wrap(text, width);
		offset = 0;
	}

	public final int getRowCount()
	{
		return rows.size();
	}

	public final int getRowHeight()
	{
		return font.lineHeight;
	}

	/**
	 * Moves the text by dy pixels; a negative dy brings later rows into the window.
	 */
	public final void scroll(int dy)
	{
		offset += dy;
	}

	public final void paint(Graphics g, Rect viewport)
	{
		if (visible)
		{
			int left = x - width / 2 - MathUtil.toInt(viewport.min.x);
			int top = y - height / 2 - MathUtil.toInt(viewport.min.y);
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			g.clipRect(left, top, width, height);
			for (int i = 0; i < rows.size(); i++)
			{
				font.drawLine(g, (String) rows.elementAt(i), left + align * width / 2, top + offset + i * font.lineHeight, align, 0);
			}
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}
}
