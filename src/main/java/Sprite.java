import javax.microedition.lcdui.Graphics;

/**
 * Something drawn on the screen at x, y, through the viewport that paint is given.
 */
public abstract class Sprite
{
	public int		x		= 0;
	public int		y		= 0;
	public int		width	= 0;
	public int		height	= 0;
	public boolean	visible	= true;
	public int		zOrder	= 0;

	private final Rect	bounds	= new Rect();

	public final int getWidth()
	{
		return width;
	}

	/**
	 * The rectangle of the sprite's size centred on x, y.
	 */
	public final Rect getBounds()
	{
		bounds.set(x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height);
		return bounds;
	}

	public abstract void paint(Graphics g, Rect viewport);

	public void dispose()
	{
	}
}
