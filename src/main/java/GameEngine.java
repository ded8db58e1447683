/**
 * The game's engine: it holds the screen's layout and sets the current screen.
 */
public final class GameEngine extends Engine
{
	/**
	 * The screen's rectangle.
	 */
	public final Rect	layout	= new Rect();

	public GameEngine()
	{
		layout.set(0, 0, getWidth(), getHeight());
	}

	/**
	 * Makes screen the current one and enters it.
	 */
	public final void setScreen(BaseScreen screen)
	{
		this.screen = screen;
		screen.enter();
	}
}
