/**
 * The game's levels. They are not part of this project: this screen takes over the display
 * from the menu and shows nothing.
 */
public final class GameplayScreen extends BaseScreen
{
	public GameplayScreen(Engine engine)
	{
		super(engine);
	}

	public final void enter()
	{
		engine.finishLoad();
	}
}
