/**
 * Where the menu's items stand, as offsets from the centre of the screen.
 */
public final class Layout
{
	public static final int[] menuItemX = { -80, -80, -80, -80, -80, -80, -80, -80 };
	public static final int[] menuItemY = { -105, -75, -45, -15, 15, 45, 75, 105 };

	public static final int[] soundItemX = { -70, -70 };
	public static final int[] soundItemY = { -20, 20 };
}
