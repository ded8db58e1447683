import java.util.Random;

public final class RandomUtil
{
	private static final Random random = new Random();

	/**
	 * Returns a random number from min to max, both included.
	 */
	public static final int nextInt(int min, int max)
	{
		return min + random.nextInt(max - min + 1);
	}
}
