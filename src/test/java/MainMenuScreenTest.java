/*
 * Drives the real game in MicroEmulator's headless runner and checks the main menu through its
 * private fields, read by reflection. Each test starts the MIDlet itself or lets menu start it,
 * then puts a fresh MainMenuScreen over the save held in memory. Keys go straight to
 * engine.keyPressed, and until polls because the frame loop runs beside the test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

/**
 * The menu's jobs, run in the emulator from the game's start, with keys handed to the engine
 * as the emulator hands them on.
 */
public class MainMenuScreenTest
{
	static final int	SELECT	= -5;
	static final int	UP		= -1;
	static final int	DOWN	= -2;
	static final int	LEFT	= -3;
	static final int	RIGHT	= -4;
	static final int	NO		= -6;
	static final int	YES		= -7;

	/**
	 * Instance fields, and JUnit runs each test on a new instance, so every test begins with
	 * engine null.
	 */
	GameEngine		engine;
	MainMenuScreen	menu;

	void start(String jad)
	{
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "--propertiesjad", jad, "GameMidlet" });
		engine = (GameEngine) GameMidlet.engine();
		menu = (MainMenuScreen) engine.screen;
	}

	/**
	 * Starts the game, then opens a new menu in start mode startMode over the save as it is.
	 */
	void menu(int startMode) throws Exception
	{
		// A test that needs another jad calls start first; then only the menu is replaced.
		if (engine == null)
		{
			start("src/main/jad/game.jad");
		}
		// Reads engine.saveData as the test left it, so fields changed without saving still steer
		// the menu.
		menu = new MainMenuScreen(engine, startMode);
		engine.setScreen(menu);
	}

	static Object field(Object object, String name)
	{
		try
		{
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		}
		catch (Exception error)
		{
			// Unchecked, so the helper works inside BooleanSupplier lambdas, which cannot throw
			// checked exceptions.
			throw new RuntimeException(error);
		}
	}

	static void until(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 20 ms; fail throws, ending the test after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Waits until the menu is in state and no box is sliding.
	 */
	void await(int state) throws InterruptedException
	{
		until(() -> (Integer) field(menu, "state") == state && (Integer) field(menu, "transition") != 0 && (Integer) field(menu, "transition") != 1);
	}

	void keys(int... codes)
	{
		for (int code : codes)
		{
			engine.keyPressed(code);
		}
	}

	/**
	 * Moves the cursor down to the menu's item index and picks it.
	 */
	void choose(int index) throws InterruptedException
	{
		// index must be below menuItemCount: each DOWN moves menuIndex on by one and wraps from
		// the last item to 0, as the second test checks.
		await(MainMenuScreen.STATE_SHOW_MENU);
		while ((Integer) field(menu, "menuIndex") != index)
		{
			keys(DOWN);
		}
		keys(SELECT);
	}

	boolean musicPlays()
	{
		// stop leaves the player out of STARTED, so stopped and paused music both read false.
		return engine.player.getState() == Player.STARTED;
	}

	@After
	public void forbidSending()
	{
		// sendingAllowed is static and outlives the test, so it is cleared after each.
		Connection.sendingAllowed = false;
	}

	@Test
	public void startShowsTheTitleThenFiveOpensTheMenu() throws Exception
	{
		start("src/main/jad/game.jad");
		// setLoading resets progress and finishLoad keeps it, so a value above 0 shows
		// reportProgress ran since loading began.
		assertTrue(engine.progress > 0);
		await(MainMenuScreen.STATE_SHOW_BUTTON);
		assertEquals("5: для продолжения", ((Label) field(menu, "titleLabel")).text);
		assertFalse(((ImageSprite) field(menu, "blick")).visible);
		assertTrue(musicPlays());

		keys(Canvas.KEY_NUM5);
		await(MainMenuScreen.STATE_SHOW_MENU);
		assertEquals(7, field(menu, "menuItemCount"));
		assertEquals("Новая игра", ((Label[]) field(menu, "menuItems"))[0].text);
	}

	@Test
	public void menuCursorWrapsAndTypesTheItemAndContinueResumesGameplay() throws Exception
	{
		start("src/main/jad/game.jad");
		// Set in memory only; the new menu then lists the 8 startedGameItems.
		engine.saveData.started = 1;
		menu(0);
		await(MainMenuScreen.STATE_SHOW_MENU);
		assertEquals(8, field(menu, "menuItemCount"));
		// UP on item 0 wraps to the last, 7; the cursor label reaches that item's text only over
		// later frames.
		keys(UP);
		assertEquals(7, field(menu, "menuIndex"));
		Label cursor = (Label) field(menu, "menuCursor");
		until(() -> cursor.text.equals(LevelData.startedGameItems[7]));
		keys(DOWN);
		assertEquals(0, field(menu, "menuIndex"));
		choose(1);
		until(() -> engine.screen instanceof GameplayScreen);

		engine.saveData.finished = 1;
		menu(0);
		await(MainMenuScreen.STATE_SHOW_MENU);
		assertEquals(LevelData.finishedGameItems[0], ((Label[]) field(menu, "menuItems"))[0].text);
	}

	@Test
	public void newGameStopsTheMusicAndStartsGameplay() throws Exception
	{
		start("src/main/jad/game.jad");
		await(MainMenuScreen.STATE_SHOW_BUTTON);
		keys(SELECT);
		choose(0);
		until(() -> engine.screen instanceof GameplayScreen);
		assertFalse(musicPlays());
	}

	@Test
	public void newGameOverStarsAsksToWipeTheSave() throws Exception
	{
		start("src/main/jad/game.jad");
		// With a level starred, new game asks before wiping the save.
		engine.saveData.levelStars[0] = 3;
		menu(0);
		choose(0);
		await(MainMenuScreen.STATE_ASK_RESTART);
		keys(NO);
		choose(0);
		await(MainMenuScreen.STATE_ASK_RESTART);
		assertEquals(3, engine.saveData.levelStars[0]);
		keys(YES);
		until(() -> engine.screen instanceof GameplayScreen);
		// Read back from the record store, so the wipe was saved too.
		assertEquals(0, new SaveData().levelStars[0]);
	}

	@Test
	public void shopStartsTheShop() throws Exception
	{
		menu(0);
		choose(1);
		until(() -> engine.screen instanceof ShopScreen);
	}

	@Test
	public void helpPagesWithinItsTextAndAboutHasOnePage() throws Exception
	{
		menu(0);
		choose(2);
		await(MainMenuScreen.STATE_SHOW_HELP);
		TextBox text = (TextBox) field(menu, "helpText");
		// Rounds up: 10 rows of 12 px in a 50 px box give (120 + 49) / 50 = 3 pages.
		int pages = (text.getRowCount() * text.getRowHeight() + text.height - 1) / text.height;
		assertTrue(pages > 1);
		assertEquals(pages - 1, field(menu, "pageMax"));
		// LEFT on the first page stays at 0; one RIGHT more than needed stays on the last page.
		keys(LEFT);
		assertEquals(0, field(menu, "pageIndex"));
		for (int i = 0; i < pages; i++)
		{
			keys(RIGHT);
		}
		assertEquals(pages - 1, field(menu, "pageIndex"));
		keys(NO);

		choose(3);
		await(MainMenuScreen.STATE_SHOW_HELP);
		assertEquals(0, field(menu, "pageMax"));
	}

	@Test
	public void soundScreenTogglesTheSoundAndResetWipesTheSave() throws Exception
	{
		start("src/main/jad/game.jad");
		engine.saveData.started = 1;
		menu(0);
		// The started flag picks startedGameItems, where item 5 is settings.
		choose(5);
		await(MainMenuScreen.STATE_SHOW_SOUND);
		// Each SELECT here flips sound between 1 and 0, saves it at once and stops or restarts the
		// music.
		keys(SELECT);
		assertEquals(0, new SaveData().sound);
		assertFalse(musicPlays());
		assertTrue(((ImageSprite) field(menu, "soundOffIcon")).visible);
		keys(SELECT);
		assertEquals(1, new SaveData().sound);
		assertTrue(musicPlays());

		keys(DOWN, SELECT);
		await(MainMenuScreen.STATE_CLOSE_BOX_2);
		keys(YES);
		await(MainMenuScreen.STATE_SHOW_SOUND);
		assertEquals(0, new SaveData().started);
		keys(NO);
		await(MainMenuScreen.STATE_SHOW_MENU);
		assertEquals(7, field(menu, "menuItemCount"));
		assertEquals(LevelData.newGameItems[4], ((Label[]) field(menu, "menuItems"))[4].text);
	}

	@Test
	public void refusedPurchaseShowsTheSmsInstructions() throws Exception
	{
		menu(0);
		choose(5);
		await(MainMenuScreen.STATE_CLOSE_BOX_3_5);
		// Connection records the message, then throws while sendingAllowed is false, so SmsSender
		// reports false and the menu shows the instructions.
		keys(YES);
		await(MainMenuScreen.STATE_CLOSE_SMS_INFO);
		assertArrayEquals(new String[] { "sms://1234", "GAME 1001" }, (String[]) Connection.messages.lastElement());
		keys(NO);
		await(MainMenuScreen.STATE_SHOW_MENU);
	}

	@Test
	public void sentPurchaseReturnsToTheMenu() throws Exception
	{
		Connection.sendingAllowed = true;
		menu(0);
		choose(5);
		await(MainMenuScreen.STATE_CLOSE_BOX_3_5);
		keys(YES);
		await(MainMenuScreen.STATE_SMS_RESULT);
		await(MainMenuScreen.STATE_SHOW_MENU);
		assertEquals("Сообщение\nотправлено", ((Label) field(menu, "titleLabel")).text);
	}

	@Test
	public void withoutSmsOfferBuyShowsTheInstructions() throws Exception
	{
		start("src/test/resources/nosms.jad");
		menu(0);
		choose(5);
		await(MainMenuScreen.STATE_CLOSE_SMS_INFO);
	}

	@Test
	public void quitAsksThenEndsTheMidlet() throws Exception
	{
		start("src/main/jad/game.jad");
		await(MainMenuScreen.STATE_SHOW_BUTTON);
		keys(SELECT);
		choose(6);
		await(MainMenuScreen.STATE_CLOSE_BOX_3);
		assertFalse(musicPlays());
		keys(NO);
		await(MainMenuScreen.STATE_SHOW_MENU);
		assertTrue(musicPlays());

		choose(6);
		await(MainMenuScreen.STATE_CLOSE_BOX_3);
		// exitApp's destroyApp clears GameMidlet's engine, which also ends the frame loop, since
		// it runs only while GameMidlet.engine() is that engine.
		keys(YES);
		until(() -> GameMidlet.engine() == null);
		assertFalse(musicPlays());
	}

	@Test
	public void startModesOpenTheMenuOrTheOffer() throws Exception
	{
		menu(0);
		await(MainMenuScreen.STATE_SHOW_MENU);
		// Start mode 2 opens on the state the buy item reaches.
		menu(2);
		await(MainMenuScreen.STATE_CLOSE_BOX_3_5);
	}

	@Test
	public void textWrapsAtSpacesAndNewLinesAndPagesCountTheFraction() throws Exception
	{
		start("src/main/jad/game.jad");
		Font font = new Font();
		font.load(GameMidlet.midlet(), "/fnt/help");
		// At 10 px a cell, "ab cd" is 50 px and "ab cd efghij" would be 120, over 100, so efghij
		// starts a row; the two '\n' leave an empty row between.
		String text = "ab cd efghij\n\nklmnopqrstuvw x";
		// Cells of 10 px: "ab cd", "efghij", "", the long word alone, "x".
		TextBox box = new TextBox(100, 28);
		box.setFont(font);
		box.setText(text);
		assertEquals(5, box.getRowCount());
		assertEquals(5 * font.lineHeight, font.getTextHeight(text, 100));

		// divide keeps fixed point: 250 / 100 gives 163840, which is 2.5, with fraction 32768; 200
		// / 100 gives exactly 2 << 16, fraction 0.
		assertTrue(MathUtil.fraction(MathUtil.divide(MathUtil.toFixed(250), MathUtil.toFixed(100))) != 0L);
		assertEquals(0L, MathUtil.fraction(MathUtil.divide(MathUtil.toFixed(200), MathUtil.toFixed(100))));
	}

	@Test
	public void saveRoundTripsThroughTheRecordStoreAndResetPutsTheDefaultsBack() throws Exception
	{
		start("src/main/jad/game.jad");
		SaveData save = engine.saveData;
		assertEquals(1, save.sound);
		save.started = 1;
		save.finished = 1;
		save.sound = 0;
		save.progress = 4;
		save.levelStars[9] = 2;
		save.save();
		// Each field comes back off its default, in the order save wrote it.
		SaveData loaded = new SaveData();
		assertEquals(1, loaded.started);
		assertEquals(1, loaded.finished);
		assertEquals(0, loaded.sound);
		assertEquals(4, loaded.progress);
		assertEquals(2, loaded.levelStars[9]);

		loaded.reset();
		SaveData wiped = new SaveData();
		assertEquals(0, wiped.started + wiped.finished + wiped.progress + wiped.levelStars[9]);
		assertEquals(1, wiped.sound);
	}
}
