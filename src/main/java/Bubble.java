import javax.microedition.lcdui.Graphics;

/**
 * A bubble that rises from where it is spawned and hides once it has left the top of the
 * screen. The bubbles share one image of 7 frames, and each bubble shows one of them.
 */
public final class Bubble extends Sprite
{
	private static final int	FRAME_COUNT	= 7;

	private ImageSprite	image	= null;
	private int			frame	= 0;
	/**
	 * Rising speed, in fixed-point pixels a second.
	 */
	private long		speed	= 0;
	private long		fixedY	= 0;

	public Bubble()
	{
		visible = false;
	}

	public final void setImage(ImageSprite image)
	{
		this.image = image;
		width = image.width;
		height = image.height;
	}

	/**
	 * Starts the bubble at x, y with a random frame, rising at a random speed from minSpeed to
	 * maxSpeed pixels a second.
	 */
	public final void spawn(int x, int y, int minSpeed, int maxSpeed)
	{
		this.x = x;
		this.y = y;
		fixedY = MathUtil.toFixed(y);
		speed = MathUtil.toFixed(RandomUtil.nextInt(minSpeed, maxSpeed));
		frame = RandomUtil.nextInt(0, FRAME_COUNT - 1);
		visible = true;
	}

	/**
	 * Moves the bubble up by the distance of time milliseconds.
	 */
	public final void update(long time)
	{
		fixedY -= speed * time / 1000;
		y = MathUtil.toInt(fixedY);
		if (y + height / 2 < 0)
		{
			visible = false;
		}
	}

	public final void paint(Graphics g, Rect viewport)
	{
		if (visible)
		{
			image.setFrame(frame);
			image.x = x;
			image.y = y;
			image.paint(g, viewport);
		}
	}
}
