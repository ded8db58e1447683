/**
 * The game's shop. It is not part of this project: this screen takes over the display from the
 * menu and shows nothing.
 */
public final class ShopScreen extends BaseScreen
{
	public ShopScreen(Engine engine)
	{
		super(engine);
	}

	public final void enter()
	{
		engine.finishLoad();
	}
}
