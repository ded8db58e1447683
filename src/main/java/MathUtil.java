/**
 * Fixed-point arithmetic in long, with 16 bits of fraction.
 */
public final class MathUtil
{
	private static final int SHIFT = 16;

	public static final long toFixed(int value)
	{
		return ((long) value) << SHIFT;
	}

	/**
	 * The arithmetic shift rounds toward negative infinity, so -0.5 in fixed point gives -1, not
	 * 0.
	 */
	public static final int toInt(long value)
	{
		return (int) (value >> SHIFT);
	}

	/**
	 * Shifts before dividing so the quotient stays fixed point.
	 */
	public static final long divide(long dividend, long divisor)
	{
		return (dividend << SHIFT) / divisor;
	}

	public static final long fraction(long value)
	{
		return value & ((1L << SHIFT) - 1);
	}
}
