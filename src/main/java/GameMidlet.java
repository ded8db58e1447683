import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The program's start: loads the save, shows the engine with the main menu's title and starts
 * the frame loop.
 */
public final class GameMidlet extends MIDlet
{
	private static GameMidlet	midlet	= null;
	private static GameEngine	engine	= null;

	public static final Engine engine()
	{
		return engine;
	}

	public static final GameMidlet midlet()
	{
		return midlet;
	}

	/**
	 * Ends the MIDlet.
	 */
	public static final void exitApp()
	{
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	protected final void startApp() throws MIDletStateChangeException
	{
		if (midlet != this)
		{
			midlet = this;
			engine = new GameEngine();
			try
			{
				engine.saveData = new SaveData();
				Display.getDisplay(this).setCurrent(engine);
				engine.setScreen(new MainMenuScreen(engine, 1));
			}
			catch (Exception error)
			{
				throw new MIDletStateChangeException(error.toString());
			}
			new Thread(engine).start();
		}
	}

	protected final void pauseApp()
	{
	}

	/**
	 * Ends the frame loop.
	 */
	protected final void destroyApp(boolean unconditional)
	{
		engine = null;
	}
}
