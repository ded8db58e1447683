import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text in a font, on a line of its own after each '\n', placed at x by its horizontal alignment
 * (0 left, 1 centre, 2 right) and at y by its vertical alignment (0 top, 1 centre, 2 bottom).
 */
public final class Label extends Sprite
{
	/**
	 * Pixels added between letters.
	 */
	public int		gap		= 0;
	public String	text	= "";

	private int		hAlign	= 0;
	private int		vAlign	= 0;
	private Font	font	= null;
	private Vector	lines	= new Vector();

	public final void setHAlign(int hAlign)
	{
		this.hAlign = hAlign;
	}

	public final void setVAlign(int vAlign)
	{
		this.vAlign = vAlign;
	}

	public final void setFont(Font font)
	{
		this.font = font;
	}

	public final void setText(String text)
	{
		this.text = text;
		lines = font.wrap(text, Integer.MAX_VALUE);
		width = 0;
		for (int i = 0; i < lines.size(); i++)
		{
			width = Math.max(width, font.stringWidth((String) lines.elementAt(i), gap));
		}
		height = lines.size() * font.lineHeight;
	}

	public final void paint(Graphics g, Rect viewport)
	{
		if (visible)
		{
			int top = y - vAlign * height / 2 - MathUtil.toInt(viewport.min.y);
			for (int i = 0; i < lines.size(); i++)
			{
				font.drawLine(g, (String) lines.elementAt(i), x - MathUtil.toInt(viewport.min.x), top + i * font.lineHeight, hAlign, gap);
			}
		}
	}
}
