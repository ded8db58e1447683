import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image drawn centred on x, y. The image may hold several frames of one size side by side,
 * and one of them is shown. With no image loaded, nothing is drawn.
 */
public final class ImageSprite extends Sprite
{
	private Image	image	= null;
	private int		frame	= 0;

	public final void load(String path)
	{
		load(path, 1);
	}

	/**
	 * Replaces the image with the one at path, which holds frameCount frames.
	 */
	public final void load(String path, int frameCount)
	{
		try
		{
			image = Image.createImage(path);
			width = image.getWidth() / frameCount;
			height = image.getHeight();
			frame = 0;
		}
		catch (IOException error)
		{
			image = null;
		}
	}

	public final void setFrame(int frame)
	{
		this.frame = frame;
	}

	public final void paint(Graphics g, Rect viewport)
	{
		if (visible && image != null)
		{
			g.drawRegion(image, frame * width, 0, width, height, 0,
					x - width / 2 - MathUtil.toInt(viewport.min.x), y - height / 2 - MathUtil.toInt(viewport.min.y),
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void dispose()
	{
		image = null;
	}
}
