/**
 * A point in fixed point.
 */
public final class Point
{
	public long x = 0;
	public long y = 0;
}
