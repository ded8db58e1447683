/**
 * A rectangle in fixed point, from its min corner to its max corner.
 */
public final class Rect
{
	public final Point min = new Point();
	public final Point max = new Point();

	final void set(int left, int top, int right, int bottom)
	{
		min.x = MathUtil.toFixed(left);
		min.y = MathUtil.toFixed(top);
		max.x = MathUtil.toFixed(right);
		max.y = MathUtil.toFixed(bottom);
	}

	public final long centerX()
	{
		return (min.x + max.x) / 2;
	}

	public final long centerY()
	{
		return (min.y + max.y) / 2;
	}
}
