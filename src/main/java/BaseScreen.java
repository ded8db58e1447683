import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game. The engine updates and paints the current screen and hands it the keys.
 */
public abstract class BaseScreen
{
	protected Engine	engine	= null;

	public BaseScreen(Engine engine)
	{
		this.engine = engine;
	}

	/**
	 * Called when the screen becomes the current one; it loads the screen and ends the loading.
	 */
	public void enter()
	{
	}

	/**
	 * Called through Engine.closeScreen: destroys the screen and sets the next one.
	 */
	public void leaveScreen()
	{
	}

	public void destroy()
	{
	}

	/**
	 * Advances the screen by one frame, time milliseconds after the last.
	 */
	public void update(long time)
	{
	}

	public void paint(Graphics g)
	{
	}

	public void keyPressed(int code)
	{
	}

	public void keyReleased(int code)
	{
	}
}
