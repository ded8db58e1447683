/*
 * Runs the game's title and main menu as one frame-driven state machine. update advances the timed
 * and animated states, keyPressed moves on from the states that wait for a key, and paint chooses
 * what to draw from the same state value. The sound, help, restart, quit and purchase submenus
 * appear as a box that slides in from above the screen, driven by the shared transition fields.
 * While that box is moving, update skips the state machine and keyPressed drops every key. enter
 * must run first, because it loads every font, sprite and label the other methods use, and destroy
 * releases them. leaveScreen reads menuIndex and the save data to build the next screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class MainMenuScreen extends BaseScreen implements SmsListener
{

	//-----------------
	
	static final int STATE_INIT_FIRST	= 0;
	static final int STATE_WAIT_FIRST	= 1;
	static final int STATE_OPEN_TITLE	= 2;	
	static final int STATE_SHOW_TITLE	= 3;
	static final int STATE_SHOW_BUTTON	= 4;
	static final int STATE_HIDE_TITLE	= 5;

	static final int STATE_INIT_MENU	= 6;
	static final int STATE_SHOW_MENU	= 7;
	static final int STATE_HIDE_MENU	= 8;
	static final int STATE_OPEN_RESTART	= 9;
	static final int STATE_ASK_RESTART	= 10;
	static final int STATE_CLOSE_BOX_1	= 11;
	static final int STATE_OPEN_SOUND	= 12;
	static final int STATE_SHOW_SOUND	= 13;
	static final int STATE_HIDE_SOUND	= 14;
	static final int STATE_ASK_RESET	= 15;
	static final int STATE_CLOSE_BOX_2	= 16;
	static final int STATE_ACTIV_RESET	= 17;

	static final int STATE_ASK_QUIT		= 18;
	static final int STATE_CLOSE_BOX_3	= 19;

	static final int STATE_ACTIV_QUIT	= 20;
	static final int STATE_OPEN_HELP	= 21;
	static final int STATE_SHOW_HELP	= 22;
	static final int STATE_CLOSE_BOX_HELP	= 23;
	static final int STATE_ASK_BUY		= 24;
    static final int STATE_CLOSE_BOX_3_5 = 25;
    static final int STATE_OPEN_SMS_HELP = 26;
    static final int STATE_SHOW_SMS_HELP = 27;
	static final int STATE_CLOSE_SMS_INFO = 28;
	static final int STATE_ACTIV_BUY	= 29;
    static final int STATE_SMS_SEND      = 30;
    static final int STATE_SMS_RESULT    = 31;

    static final int STATE_ACTIVATE			= 32;

	/**
	 * Stays -1 until enter sets STATE_INIT_FIRST. While it is -1, paint's state switch draws
	 * nothing, and with no transition and no bubbles nothing else is drawn either.
	 */
	private int		state				= -1;
	/**
	 * Slide animation of the current box: -1 none, 0 sliding down into view, 1 sliding back up, 2
	 * held open after sliding in. While it is 0 or 1, update skips the state step and keyPressed
	 * returns at once.
	 */
	private int		transition			= -1;
	/**
	 * transitionCounter counts the frames left in a slide, and zero means the next update starts a
	 * new slide. transitionStep is the total distance, and transitionStepSize is the per-frame
	 * move derived from it.
	 */
	private int		transitionCounter	= 0;
	private int		transitionStep		= 0;
	private int		transitionStepSize	= 0;
	/**
	 * The pair of sprites a slide moves together: the box image and the label or text box drawn on
	 * it.
	 */
	private Sprite	currentBox			= null;
	private Sprite	otherBox			= null;
	
	private Font	ctrlFont			= null;
	private Font	dirtFont			= null;
	private Font	helpFont			= null;
	private ImageSprite	background			= null;
	private	ImageSprite	bubbleImage			= null;
	/**
	 * Fixed pool of bubbleCount bubbles reused in ring order through bubbleIndex, so each spawn
	 * takes the next slot after the last one used.
	 */
	private	Bubble[]	bubbles				= null;
	private	int			bubbleIndex			= 0;
	private	int			bubbleCount			= 20;
	private	int			bubbleSpawnMin		= 6;
	private	int			bubbleSpawnMax		= 10;
	/**
	 * Counts down once per update while bubbles are active, and a bubble spawns when it reaches
	 * zero.
	 */
	private	int			spawnTimer			= 0;
	private	boolean		bubblesActive		= false;
	private	ImageSprite	messageBox			= null;
	private	Label		titleLabel			= null;
	private	Label		yesLabel			= null;
	private	Label		noLabel				= null;
	
	/**
	 * Frame countdown for the timed states. Zero means the state's first frame, which arms the
	 * count.
	 */
	private	int		stateTimer			= 0;
	/**
	 * Set by the soft-key handlers in keyPressed just before they switch to the state that reads
	 * it.
	 */
	private	boolean	confirmed			= false;	

	private ImageSprite blick				= null;

	/**
	 * menuIndex stays between menuFirst and menuLast and wraps at either end. menuItemCount is 7
	 * for a fresh save and 8 otherwise.
	 */
	private	Label[]		menuItems			= null;
	private	int			menuItemCount		= 0;
	private	int			menuFirst			= 0;
	private	int			menuLast			= 0;
	private	int			menuIndex			= -1;

	private	Label[]			soundItems	    = null;
	private	ImageSprite		soundOffIcon	= null;
	private	ImageSprite		soundOnIcon		= null;
	private	int				soundItemCount	= 0;
	private	int				soundFirst		= 0;
	private	int				soundLast		= 0;
	private	int				soundIndex		= -1;

    private ImageSprite     helpBox         = null;
    private TextBox         helpText        = null;
	private	ImageSprite		arrowLeft		= null;
    private	ImageSprite		arrowRight		= null;
    /**
     * Paging for helpText: pages run from pageMin to pageMax, and each page scrolls by pageHeight
     * pixels. In STATE_OPEN_HELP, helpMode 0 selects the instructions text and any other value
     * keeps the default text.
     */
    private int	pageHeight			= 0;
    private int	pageMin				= 0;
    private int	pageMax				= 0;
    private int	pageIndex			= 0;
    private int helpMode                = 0;

	/**
	 * menuCursor rewrites the selected item in ctrlFont one character per update while typing is
	 * true, with typeIndex counting the characters shown. soundCursor, typingSound and
	 * soundTypeIndex do the same in the sound submenu.
	 */
	private	Label			menuCursor		= null;
	private	Label			soundCursor		= null;
	private	boolean			typing			= true;
	private	int				typeIndex		= 0;
	private	boolean			typingSound		= true;
	private	int				soundTypeIndex	= 0;
	
	/**
	 * Read by STATE_INIT_FIRST: 0 goes straight to the menu, 1 shows the title screen first, and 2
	 * opens the purchase offer over the menu.
	 */
	private	int		startMode			= -1;
	
	//-----------------
	
	public MainMenuScreen(Engine engine, int startMode) throws Exception
	{
		super(engine);
		this.startMode = startMode;
	}

	/**
	 * Builds everything the other methods use, calling reportProgress after each resource and
	 * finishLoad at the end. With nothing started or finished there are 7 items and track 47,
	 * otherwise 8 items and track 48.
	 */
	public final void enter()
	{
		try
		{
			final SaveData saveData = GameMidlet.engine().saveData;
			if (saveData.started == 0 && saveData.finished == 0)
			{
				menuItemCount = 7;
				menuFirst = 0;
				menuLast = menuItemCount - 1;
				GameMidlet.engine().playTrack(47);
			}
			else
			{
				menuItemCount = 8;
				menuFirst = 0;
				menuLast = menuItemCount - 1;
				GameMidlet.engine().playTrack(48);
			}

			ctrlFont = new Font();
			ctrlFont.load(GameMidlet.midlet(), "/fnt/ctrl");
			GameMidlet.engine().reportProgress();
			
			dirtFont = new Font();
			dirtFont.load(GameMidlet.midlet(), "/fnt/dirt");
			GameMidlet.engine().reportProgress();
			
			helpFont = new Font();
			helpFont.load(GameMidlet.midlet(), "/fnt/help");
			GameMidlet.engine().reportProgress();

			background = new ImageSprite();
			// Only positioned here, at the centre of the layout. The image itself is loaded later
			// by whichever state first shows the title or the menu.
			background.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX());
			background.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY());
			GameMidlet.engine().reportProgress();
			
			bubbleImage = new ImageSprite();
			bubbleImage.load("/objects/bubble.png", 7);
			GameMidlet.engine().reportProgress();

			bubbles = new Bubble[bubbleCount];
			for (int i = 0; i < bubbleCount; i++)
			{
				bubbles[i] = new Bubble();
				bubbles[i].setImage(bubbleImage);
				GameMidlet.engine().reportProgress();
			}
			// The first spawn is armed here, but the timer only runs once bubblesActive is set.
			spawnTimer = RandomUtil.nextInt(bubbleSpawnMin, bubbleSpawnMax);
			
			messageBox = new ImageSprite();
			messageBox.load("/boxes/message.png");
			GameMidlet.engine().reportProgress();
			
			titleLabel = new Label();
			titleLabel.setHAlign(1);
			titleLabel.setVAlign(1);
			titleLabel.gap = -3;
			titleLabel.setFont(helpFont);
			GameMidlet.engine().reportProgress();
			
			noLabel = new Label();
			noLabel.setHAlign(0);
			noLabel.setVAlign(2);
			noLabel.gap = -3;
			// noLabel sits bottom-left and yesLabel bottom-right, each 3 pixels in from the edge.
			// They serve as captions for the -6 and -7 soft keys that keyPressed handles.
			noLabel.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.min.x) + 3;
			noLabel.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.max.y);
			noLabel.setFont(ctrlFont);
			GameMidlet.engine().reportProgress();
			
			yesLabel = new Label();
			yesLabel.setHAlign(2);
			yesLabel.setVAlign(2);
			yesLabel.gap = -3;
			yesLabel.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.max.x) - 3;
			yesLabel.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.max.y);
			yesLabel.setFont(ctrlFont);
			GameMidlet.engine().reportProgress();

			blick = new ImageSprite();
			blick.load("/objects/blick.png");
			blick.visible = false;
			GameMidlet.engine().reportProgress();
			
			menuItems = new Label[menuItemCount];
			for (int i = 0; i < menuItemCount; i++)
			{
				menuItems[i] = new Label();
				menuItems[i].setHAlign(0);
				menuItems[i].setVAlign(1);
				menuItems[i].gap = -3;
				menuItems[i].x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX()) + Layout.menuItemX[i];
				menuItems[i].y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY()) + Layout.menuItemY[i];
				menuItems[i].setFont(dirtFont);

				// A started but unfinished game uses the started list, and any finished game uses
				// the finished list whatever started holds.
				if (saveData.started == 0 && saveData.finished == 0)
				{
					menuItems[i].setText(LevelData.newGameItems[i]);
				}
				else if (saveData.finished == 0)
				{
					menuItems[i].setText(LevelData.startedGameItems[i]);
				}
				else
				{
					menuItems[i].setText(LevelData.finishedGameItems[i]);
				}
				GameMidlet.engine().reportProgress();
			}

			// The sound submenu has two items: item 0 toggles sound and item 1 asks to erase the
			// save.
			soundItemCount = 2;
			soundFirst = 0;
			soundLast = soundItemCount - 1;
			
			soundItems = new Label[soundItemCount];
			for (int i = 0; i < soundItemCount; i++)
			{
				soundItems[i] = new Label();
				soundItems[i].setHAlign(0);
				soundItems[i].setVAlign(1);
				soundItems[i].gap = -3;
				soundItems[i].x = (MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX()) + Layout.soundItemX[i]);
				soundItems[i].y = (MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY()) + Layout.soundItemY[i]);
				soundItems[i].setFont(dirtFont);
				soundItems[i].setText(LevelData.soundItems[i]);
				GameMidlet.engine().reportProgress();
			}
			
			soundOffIcon = new ImageSprite();
			soundOffIcon.load("/symbols/sound0.png", 6);
			// Both icons share one spot, 30 pixels to the right of the first sound item's right
			// edge. Only the one matching saveData.sound is made visible.
			soundOffIcon.x = soundItems[0].x + soundItems[0].width / 2 + soundOffIcon.width / 2 + 30;
			soundOffIcon.y = soundItems[0].y - 2;
			GameMidlet.engine().reportProgress();

			soundOnIcon = new ImageSprite();
			soundOnIcon.load("/symbols/sound1.png", 6);
			soundOnIcon.x = soundItems[0].x + soundItems[0].width / 2 + soundOnIcon.width / 2 + 30;
			soundOnIcon.y = soundItems[0].y - 2;
			GameMidlet.engine().reportProgress();

			menuCursor = new Label();
			menuCursor.setHAlign(0);
			menuCursor.setVAlign(1);
			menuCursor.gap = -3;
			menuCursor.setFont(ctrlFont);
			GameMidlet.engine().reportProgress();

			soundCursor = new Label();
			soundCursor.setHAlign(0);
			soundCursor.setVAlign(1);
			soundCursor.gap = -3;
			soundCursor.setFont(ctrlFont);
			GameMidlet.engine().reportProgress();
			
			helpBox = new ImageSprite();
			helpBox.load("/boxes/help.png");
			GameMidlet.engine().reportProgress();
			
			// The text area takes 61% of the help box width and 80% of its height, then the height
			// is cut to whole lines. A 200-pixel box gives 160; with a 14-pixel line height, 160 /
			// 14 = 11 lines, so the height becomes 154.
			int helpWidth = helpBox.width * 61 / 100;
			int helpHeight = helpBox.height * 80 / 100;
			helpHeight = helpHeight / helpFont.lineHeight * helpFont.lineHeight;
			helpText = new TextBox(helpWidth, helpHeight);
			helpText.setAlign(1);
			helpText.zOrder = -3;
			helpText.setFont(helpFont);
			GameMidlet.engine().reportProgress();

			arrowLeft = new ImageSprite();
			arrowLeft.load("/symbols/arrow.png", 2);
			arrowLeft.setFrame(0);
			GameMidlet.engine().reportProgress();

			arrowRight = new ImageSprite();
			arrowRight.load("/symbols/arrow.png", 2);
			arrowRight.setFrame(1);
			GameMidlet.engine().reportProgress();
			
			// Starting from -1, one step forward selects index 0 and starts its typing animation.
			// The sound cursor is set up the same way.
			menuIndex = -1;
			selectNextMenuItem();
			soundIndex = -1;
			selectNextSound();

			// The two visibility flags follow the saved sound setting from the start.
			soundOffIcon.visible = (GameMidlet.engine().saveData.sound == 0);
			soundOnIcon.visible = (GameMidlet.engine().saveData.sound == 1);
			
			// Начальная пауза перед показом экрана.
			stateTimer = 0;
			state = STATE_INIT_FIRST;

			GameMidlet.engine().finishLoad();
		}
		catch (Exception error)
		{
		}
	}

	/**
	 * Shows loading, and runs destroy and gc before the next screen is created, so this screen's
	 * resources are released first.
	 */
	public final void leaveScreen()
	{
		try
		{
			GameMidlet.engine().setLoading(true);
			Thread.sleep(200);
			destroy();
			System.gc();
			Thread.sleep(100);

			final SaveData saveData = GameMidlet.engine().saveData;
			// The save data is read as it is now, which a confirmed restart may have wiped. A
			// fresh save maps item 0 to gameplay and item 1 to the shop. Otherwise items 0 and 1
			// lead to gameplay and item 2 to the shop. Any other index sets no new screen here.
			if (saveData.started == 0 && saveData.finished == 0)
			{
				switch (menuIndex) 
				{
					// Music is stopped only when sound is on, just before gameplay is built.
					case 0:
						if (saveData.sound == 1)
						{
							GameMidlet.engine().stopMusic();
						}
						((GameEngine) GameMidlet.engine()).setScreen(new GameplayScreen(GameMidlet.engine()));
						break;

					case 1:
						((GameEngine) GameMidlet.engine()).setScreen(new ShopScreen(GameMidlet.engine()));
						break;
				}
			}
			else
			{
				switch (menuIndex)
				{
					case 0:
					case 1:
						if (saveData.sound == 1)
						{
							GameMidlet.engine().stopMusic();
						}
						((GameEngine) GameMidlet.engine()).setScreen(new GameplayScreen(GameMidlet.engine()));
						break;

					case 2:
						((GameEngine) GameMidlet.engine()).setScreen(new ShopScreen(GameMidlet.engine()));
						break;
				}
			}
		}
		catch (Exception error)
		{
		}
	}

	/**
	 * Unloads the fonts and disposes each sprite and label made in enter, nulling each field. It
	 * calls methods on those fields without null checks, so enter must have completed first.
	 */
	public final void destroy()
	{
		ctrlFont.unload();
		ctrlFont = null;
		dirtFont.unload();
		dirtFont = null;
		helpFont.unload();
		helpFont = null;

		background.dispose();
		background = null;

		for (int i = 0; i < bubbleCount; i++)
		{
			bubbles[i].dispose();
			bubbles[i] = null;
		}
		bubbles = null;
		
		bubbleImage.dispose();
		bubbleImage = null;

		messageBox.dispose();
		messageBox = null;
		titleLabel.dispose();
		titleLabel = null;
		yesLabel.dispose();
		yesLabel = null;
		noLabel.dispose();
		noLabel = null;

		blick.dispose();
		blick = null;

		for (int i = 0; i < menuItemCount; i++)
		{
			menuItems[i].dispose();
			menuItems[i] = null;
		}
		menuItems = null;
		menuCursor.dispose();
		menuCursor = null;

		for (int i = 0; i < soundItemCount; i++)
		{
			soundItems[i].dispose();
			soundItems[i] = null;
		}
		soundItems = null;
		soundCursor.dispose();
		soundCursor = null;
		soundOffIcon.dispose();
		soundOffIcon = null;
		soundOnIcon.dispose();
		soundOnIcon = null;
		
		helpBox.dispose();
		helpBox = null;
		helpText.dispose();
		helpText = null;
		arrowLeft.dispose();
		arrowLeft = null;
		arrowRight.dispose();
		arrowRight = null;

		// Both fields point at sprites already disposed above, so they are only cleared.
		currentBox = null;
		otherBox = null;

		super.destroy();
	}

	/**
	 * Runs once per frame: moves the visible bubbles, advances any box slide, and runs the state's
	 * step only when no slide is moving.
	 */
	public final void update(long time)
	{
		// Пузыри.
		if (bubblesActive)
		{
			for (int i = 0; i < bubbleCount; i++)
			{
				if (bubbles[i].visible)
				{
					bubbles[i].update(time);
				}
			}

			// The timer is re-armed from RandomUtil.nextInt(6, 10) after each spawn, so bubbles
			// appear every few updates.
			spawnTimer--;
			if (spawnTimer == 0)
			{
				spawnBubble();
				spawnTimer = RandomUtil.nextInt(bubbleSpawnMin, bubbleSpawnMax);
			}
		}

		// Анимация открытия блока.
		switch (transition)
		{
			case -1:
				// Ничего не требуется.
				break;

			case 0:
				// Выдвигаем блок к центру экрана.
				if (transitionCounter == 0)
				{
					transitionCounter = 10;
					transitionStepSize = transitionStep / transitionCounter;
				}
				else
				{
					currentBox.y += transitionStepSize;
					otherBox.y += transitionStepSize;
					transitionCounter--;
					if (transitionCounter == 0)
					{
						// Held open: paint still draws the box because transition is not -1.
						transition = 2;
					}
				}
				break;

			case 1:
				// Убираем блок обратно.
				if (transitionCounter == 0)
				{
					// The slide out recomputes the same step size from transitionStep, so the box
					// moves back by the same distance it came down.
					transitionCounter = 10;
					transitionStepSize = transitionStep / transitionCounter;
				}
				else
				{
					currentBox.y -= transitionStepSize;
					otherBox.y -= transitionStepSize;
					transitionCounter--;
					if (transitionCounter == 0)
					{
						transition = -1;
					}
				}
				break;

			case 2:
				// Нет анимации.
				break;
		}

		// Ожидаем завершения анимации.
		if (transition == 0 || transition == 1)
		{
			// This also holds back states set while the box slides out, such as STATE_WAIT_FIRST
			// after a confirmed restart or STATE_SMS_SEND, until the box is fully gone.
			return;
		}

		// Анимация.
		switch (state)
		{
			case STATE_INIT_FIRST:
				// Takes four updates in all: one arms stateTimer at 3 and three run it down, then
				// the state branches on startMode.
				if (stateTimer == 0)
				{
					stateTimer = 3;
				}
				else
				{
					stateTimer--;
					if (stateTimer == 0)
					{
						switch (startMode)
						{
							case 0:
								state = STATE_HIDE_TITLE;
								break;

							case 1:
								state = STATE_OPEN_TITLE;
								break;
							
							case 2:
								// Загружаем фон меню.
								background.load("/backgrounds/menu.png");
								bubblesActive = true;
					
								// Показываем предложение покупки.
								state = STATE_ASK_BUY;
								break;
						}
					}
				}
				break;

			// The same four-update countdown, then the engine is asked to close the screen. Every
			// menu choice that leaves this screen sets this state with stateTimer 0, so the
			// countdown starts fresh.
			case STATE_WAIT_FIRST:
				if (stateTimer == 0)
				{
					stateTimer = 3;
				}
				else
				{
					stateTimer--;
					if (stateTimer == 0)
					{
						engine.closeScreen();
					}
				}
				break;
			
			case STATE_OPEN_TITLE:
				// Загружаем фон заголовка.
				background.load("/backgrounds/title.png");
	
				// Создаем подсказку "5: для продолжения".
				titleLabel.setFont(ctrlFont);
				titleLabel.setText("5: для продолжения");
				titleLabel.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX());
				titleLabel.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.max.y) - titleLabel.height;
				
				// Ставим блик в начало подсказки.
				blick.x = titleLabel.x - titleLabel.width / 2;
				blick.y = titleLabel.y;
				blick.visible = true;

				state = STATE_SHOW_TITLE;
				break;

			case STATE_SHOW_TITLE:
				// Анимируем блик.
				blick.x += 12;
				// The sweep ends once blick.x passes the hint's right edge less half the
				// highlight's width. Music, when enabled, and bubbles start at that moment.
				if (blick.x > titleLabel.x + titleLabel.width / 2 - blick.width / 2)
				{
					// Включаем звук.
					if (GameMidlet.engine().saveData.sound == 1)
					{
						GameMidlet.engine().startMusic();
					}
					
					blick.visible = false;
					bubblesActive = true;
					
					// Ждем нажатия.
					state = STATE_SHOW_BUTTON;
				}
				break;
			
			case STATE_SHOW_BUTTON:
				// Ничего не требуется.
				break;

			case STATE_HIDE_TITLE:
				// Загружаем фон меню.
				if (stateTimer == 0)
				{
					background.load("/backgrounds/menu.png");
					bubblesActive = true;
					stateTimer = 3;
				}
				else
				{
					stateTimer--;
					if (stateTimer == 0)
					{
						state = STATE_INIT_MENU;
					}
				}
				break;

			case STATE_INIT_MENU:
				// Переходим в главное меню.
				state = STATE_SHOW_MENU;
				break;

			case STATE_SHOW_MENU:
				// Adds one character per update. An item of 5 characters takes 5 updates to
				// appear, then typing stops until another item is selected.
				if (typing)
				{
					// Печатаем имя пункта.
					String text = menuItems[menuIndex].text;
					menuCursor.setText(text.substring(0, typeIndex + 1));
					typeIndex++;
					if (typeIndex == text.length())
					{
						typing = false;
					}
				}
				break;

			case STATE_HIDE_MENU:
				// Resetting stateTimer makes STATE_WAIT_FIRST run its full countdown.
				stateTimer = 0;
				state = STATE_WAIT_FIRST;
				break;

			case STATE_OPEN_RESTART:
				// Показываем запрос подтверждения сброса.
				messageBox.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX());
				// The box starts centred horizontally, with its middle half its height above the
				// top edge, and the slide brings its middle down to centreY. With min.y 0, height
				// 160 and centreY 160, the box starts at -80 and transitionStep is 240.
				messageBox.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.min.y) - messageBox.height / 2;
				titleLabel.x = messageBox.x + 0;
				titleLabel.y = messageBox.y - 4;
				titleLabel.setFont(helpFont);
				titleLabel.setText("Все сохраненные\nданные будут\nуничтожены.\nТы уверен?");
				// The message label rides on the box, so both move the same distance each frame.
				currentBox = messageBox;
				otherBox = titleLabel;
				transitionStep = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY()) - currentBox.y;
				noLabel.setText("Нет");
				yesLabel.setText("Да");
	
				transitionCounter = 0;
				transition = 0; // Выезд подменю.
			
				// Переходим в анимацию.
				state = STATE_ASK_RESTART;
				break;
			
			case STATE_ASK_RESTART:
				// Ждем выбора пользователя.
				break;

			case STATE_CLOSE_BOX_1:
				noLabel.setText("");
				yesLabel.setText("");
				
				transitionCounter = 0;
				transition = 1; // Убираем блок, возвращаем кнопки.
				
				// A confirmed restart clears progress, the started and finished flags and the
				// stars of ten levels, saves, and closes the screen. A save error is ignored, and
				// the cleared values stay in memory.
				if (confirmed)
				{
					// Обновляем данные.
					GameMidlet.engine().saveData.progress = 0;
					GameMidlet.engine().saveData.started = 0;
					GameMidlet.engine().saveData.finished = 0;
					for (int i = 0; i < 10; i++)
					{
						GameMidlet.engine().saveData.levelStars[i] = 0;
					}
					
					// Сохраняем данные.
					try
					{
						GameMidlet.engine().saveData.save();
					}
					catch (Exception error)
					{
					}

					stateTimer = 0;
					state = STATE_WAIT_FIRST;
				}
				else
				{
					// Переходим в главное меню.
					state = STATE_SHOW_MENU;
				}
				break;

			// Only the left soft key gets a caption, since the sound submenu has no right-key
			// action.
			case STATE_OPEN_SOUND:
				noLabel.setText("Меню");
				yesLabel.setText("");
				
				state = STATE_SHOW_SOUND;
				break;

			case STATE_SHOW_SOUND:
				// Ждем нажатия.
				if (typingSound)
				{
					// Печатаем имя пункта.
					String text = soundItems[soundIndex].text;
					soundCursor.setText(text.substring(0, soundTypeIndex + 1));
					soundTypeIndex++;
					if (soundTypeIndex == text.length())
					{
						typingSound = false;
					}
				}
				break;

			case STATE_HIDE_SOUND:
				noLabel.setText("");
				yesLabel.setText("");
				
				// Переходим в главное меню.
				state = STATE_SHOW_MENU;
				break;

			// Shows the same erase warning as the restart box, but waits in STATE_CLOSE_BOX_2. Its
			// keys lead to STATE_ACTIV_RESET and stay in the sound submenu instead of closing the
			// screen.
			case STATE_ASK_RESET:
				// Создаем сообщение "все сохраненные данные будут уничтожены. ты уверен?".
				messageBox.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX());
				messageBox.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.min.y) - messageBox.height / 2;
				titleLabel.x = messageBox.x + 0;
				titleLabel.y = messageBox.y - 4;
				titleLabel.setFont(helpFont);
				titleLabel.setText("Все сохраненные\nданные будут\nуничтожены.\nТы уверен?");
				currentBox = messageBox;
				otherBox = titleLabel;
				transitionStep = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY()) - currentBox.y;
				noLabel.setText("Нет");
				yesLabel.setText("Да");

				transitionCounter = 0;
				transition = 0; // Выезд подменю.

				// Переходим в анимацию.
				state = STATE_CLOSE_BOX_2;
				break;

			case STATE_ACTIV_RESET:
				// On confirm, the save is reset through saveData.reset, icons and music are
				// matched to its sound flag, and the labels are rebuilt as the 7-item new-game
				// menu. menuIndex 3 plus one step selects item 4, which opens the sound submenu in
				// that menu. Either way, the box slides out and the sound submenu resumes.
				if (confirmed)
				{
					try
					{
						GameMidlet.engine().saveData.reset();
						soundOffIcon.visible = (GameMidlet.engine().saveData.sound == 0);
						soundOnIcon.visible = (GameMidlet.engine().saveData.sound == 1);
						if (GameMidlet.engine().saveData.sound == 0)
						{
							GameMidlet.engine().stopMusic();
						}
						else
						{
							GameMidlet.engine().startMusic();
						}

						// Возвращаем меню новой игры.
						menuItemCount = 7;
						menuFirst = 0;
						menuLast = menuItemCount - 1;
						for (int i = 0; i < menuItemCount; i++)
						{
							menuItems[i].x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX()) + Layout.menuItemX[i];
							menuItems[i].y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY()) + Layout.menuItemY[i];
							menuItems[i].setText(LevelData.newGameItems[i]);
						}
						menuIndex = 3;
						selectNextMenuItem();
					}
					catch (Exception error)
					{
					}
				}
				noLabel.setText("Меню");
				yesLabel.setText("");

				transitionCounter = 0;
				transition = 1; // Убираем блок, возвращаем кнопки.

				state = STATE_SHOW_SOUND;
				break;

			case STATE_ASK_QUIT:
				// Music is paused, not stopped, so a declined quit can resume it in
				// STATE_ACTIV_QUIT.
				if (GameMidlet.engine().saveData.sound == 1)
				{
					GameMidlet.engine().pauseMusic();
				}

				// Показываем запрос подтверждения выхода.
                messageBox.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX());
                messageBox.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.min.y) - messageBox.height / 2;
                titleLabel.x = messageBox.x + 0;
                titleLabel.y = messageBox.y - 4;
                titleLabel.setFont(helpFont);
                titleLabel.setText("Выход\nТы уверен?");
				currentBox = messageBox;
				otherBox = titleLabel;
				transitionStep = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY()) - currentBox.y;
				transitionCounter = 0;
				transition = 0; // Выезд подменю.
				
				noLabel.setText("Нет");
				yesLabel.setText("Да");
				
				// Переходим в анимацию.
				state = STATE_CLOSE_BOX_3;
				break;

			case STATE_ACTIV_QUIT:
				noLabel.setText("");
				yesLabel.setText("");
				
				transitionCounter = 0;
				transition = 1; // Убираем блок, возвращаем кнопки.

				state = STATE_SHOW_MENU;
				
				// A confirmed quit stops music, when sound is on, before exitApp. A declined quit
				// resumes the paused music.
				if (confirmed)
				{
					if (GameMidlet.engine().saveData.sound == 1)
					{
						GameMidlet.engine().stopMusic();
					}
					GameMidlet.exitApp();
				}
				else
				{
					if (GameMidlet.engine().saveData.sound == 1)
					{
						GameMidlet.engine().resumeMusic();
					}
				}
				break;
				
			case STATE_OPEN_HELP:
			{
			    // Создаем текст помощи.
                helpBox.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX());
                helpBox.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.min.y) - helpBox.height / 2;
	    		
	    		String text = "Full Frontal\n" +
		    		"версия\n" +
		    		"2.00.01\n" +
		    		"(c) 2008 Sample Studio LTD.\n\n\n" +
		    		"www.\n" +
		    		"samplestudio.\n" +
		    		"example";

	    		// helpMode 0 replaces the default credits text with the game instructions, and
	    		// helpMode 1 keeps the credits.
	    		if (helpMode == 0)
	    		{
	    			text = "Добро пожаловать\nв Full Frontal!\n\n " +
	    			"После шторма у вас есть 10 часов, чтобы расчистить все 10 зданий и открыть красавиц, скрытых под грязью. Перемещайтесь чтобы расчистить. Откройте 97 процентов изображения, чтобы успешно завершить уровень. Делайте это быстро, время  истекает, и чем дольше вы это делаете, тем больше времени у этих мерзких птиц и ящериц, чтобы разрушить вашу работу. Если вам сложно обнаружить оставшуюся грязь, нажмите 5/огонь,  чтобы выделить ее.";
	    		}

	    		helpText.setText(text);
	    	    helpText.x = helpBox.x + 0;
	    	    helpText.y = helpBox.y - 4;

	    	    // h is the full text height in pixels. pageMax is the page count rounded up, less
	    	    // one, with the fixed-point fraction used to detect a partial last page. For h 300
	    	    // and pageHeight 126: 300 / 126 = 2, and the fraction is non-zero so 1 is added,
	    	    // giving pageMax 2 and pages 0 to 2.
	    	    int h = helpText.getRowCount() * helpText.getRowHeight();
	    		pageHeight = helpText.height;
	    		pageMin = 0;
	    		pageMax = h / pageHeight - 1 + ((MathUtil.fraction(MathUtil.divide(MathUtil.toFixed(h), MathUtil.toFixed(pageHeight))) != 0L) ? 1 : 0);
	    		pageIndex = pageMin;
	    		
	    		// Выезжает окно.
				currentBox = helpBox;
				otherBox = helpText;
				transitionStep = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY()) - currentBox.y;
				transitionCounter = 0;
				transition = 0;
				
				noLabel.setText("Меню");
				yesLabel.setText("");
	
				// Переходим в анимацию.
				state = STATE_SHOW_HELP;
				break;
			}
				
			case STATE_SHOW_HELP:
				// Ждем нажатия.
				break;
				
			case STATE_CLOSE_BOX_HELP:
				noLabel.setText("");
				yesLabel.setText("");
				
				transitionCounter = 0;
				transition = 1; // Убираем блок, возвращаем кнопки.

				// Переходим в главное меню.
				state = STATE_SHOW_MENU;
				break;

            case STATE_ASK_BUY:
            {
                // Проверяем версию игры.
                String noSMS = ((MIDlet) GameMidlet.midlet()).getAppProperty("noSMS");
                // Any noSMS value other than "0" skips the offer and goes straight to the SMS
                // instructions box.
                if (noSMS.compareTo("0") != 0)
                {
                	// Показываем информацию об SMS.
    	    		state = STATE_SHOW_SMS_HELP;
                    break;
                }
                
                // Создаем текст предложения покупки.
				helpBox.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX());
                helpBox.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.min.y) - helpBox.height / 2;
	    		// The price text comes from the Payment-Text application property.
	    		String code = "Хочешь полную версию игры - просто нажми купить.\nСтоимость услуги\n" + ((MIDlet) GameMidlet.midlet()).getAppProperty("Payment-Text");
	    		helpText.setText(code);
	    	    helpText.x = helpBox.x + 0;
	    	    helpText.y = helpBox.y - 4;

	    	    int h = helpText.getRowCount() * helpText.getRowHeight();
	    		pageHeight = helpText.height;
	    		pageMin = 0;
	    		pageMax = h / pageHeight - 1 + ((MathUtil.fraction(MathUtil.divide(MathUtil.toFixed(h), MathUtil.toFixed(pageHeight))) != 0L) ? 1 : 0);
	    		pageIndex = pageMin;

				// Выезжает окно.
				currentBox = helpBox;
				otherBox = helpText;
				transitionStep = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY()) - currentBox.y;
				transitionCounter = 0;
				transition = 0;
				
				noLabel.setText("Отмена");
				yesLabel.setText("Купить");

				// Переходим в анимацию.
				state = STATE_CLOSE_BOX_3_5;
				break;
            }
				
			case STATE_CLOSE_BOX_3_5:
				// Ждем выбора пользователя.
				break;

			// Reached from the buy offer once a choice is made. Buy leads to STATE_SMS_SEND and
			// Cancel to the menu, and both wait until the box has slid out.
			case STATE_OPEN_SMS_HELP:
				noLabel.setText("");
				yesLabel.setText("");

				transitionCounter = 0;
				transition = 1; // Убираем блок, возвращаем кнопки.

				if (confirmed)
				{
					// Отправляем SMS.
					state = STATE_SMS_SEND;
				}
				else
				{
					// Переходим в главное меню.
					state = STATE_SHOW_MENU;
				}
				break;
				
			case STATE_SHOW_SMS_HELP:
			{
				// Создаем текст помощи.
				helpBox.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX());
				helpBox.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.min.y) - helpBox.height / 2;
				String code = "Хочешь полную версию игры - отправь SMS с кодом\n" + ((MIDlet) GameMidlet.midlet()).getAppProperty("Code") + "\nна короткий номер " + ((MIDlet) GameMidlet.midlet()).getAppProperty("Short-Number") + ".\nСтоимость услуги " + ((MIDlet) GameMidlet.midlet()).getAppProperty("Payment-Text");
				
				// Here the pages are sized from helpFont.getTextHeight over the text box width,
				// before the text is set, rather than from the text box row count the other boxes
				// use.
				int length = helpFont.getTextHeight(code, helpText.width);

				pageHeight = helpText.height;
				pageMin = 0;
				pageMax = length / pageHeight - 1 + ((MathUtil.fraction(MathUtil.divide(MathUtil.toFixed(length), MathUtil.toFixed(pageHeight))) != 0L) ? 1 : 0);
				pageIndex = pageMin;

				helpText.setText(code);
				helpText.x = helpBox.x + 0;
				helpText.y = helpBox.y - 4;

				// Выезжает окно.
				currentBox = helpBox;
				otherBox = helpText;
				transitionStep = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY()) - currentBox.y;
				transitionCounter = 0;
				transition = 0;
				
				noLabel.setText("Меню");
				yesLabel.setText("");

				// Переходим в анимацию.
				state = STATE_CLOSE_SMS_INFO;
				break;
			}
				
			case STATE_CLOSE_SMS_INFO:
				// Ждем нажатия.
				break;

			// The left soft key in the SMS info box ends here and returns to the menu.
			case STATE_ACTIV_BUY:
				noLabel.setText("");
				yesLabel.setText("");
				
				transitionCounter = 0;
				transition = 1; // Убираем блок, возвращаем кнопки.

				// Переходим в главное меню.
				state = STATE_SHOW_MENU;
				break;
				
			case STATE_SMS_SEND:
			{
				// Рисуем информацию об отправке SMS.
				titleLabel.setFont(helpFont);
				// The title label is set and repainted, and the thread sleeps 100 ms before
				// sendSms, giving the sending message time to show.
				titleLabel.setText("Отправка\nсообщения...");
				titleLabel.x = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerX());
				titleLabel.y = MathUtil.toInt(((GameEngine) GameMidlet.engine()).layout.centerY());
				((Canvas) engine).repaint();

				try
				{
					Thread.sleep(100);
				}
				catch (Exception error)
				{
				}

				// Отправляем SMS.
				String number = ((MIDlet) GameMidlet.midlet()).getAppProperty("Short-Number");
				String code = ((MIDlet) GameMidlet.midlet()).getAppProperty("Code");
				sendSms("sms://" + number, code);

				// No update case handles STATE_SMS_RESULT, so the screen stays on the sending
				// message until showSmsResult changes the state.
				state = STATE_SMS_RESULT;
				break;
			}
		}
	}

	/**
	 * Each action is reached by a device code and, where one exists, a number key: -1 or 2 moves
	 * up, -2 or 8 moves down, -3 or 4 pages back, -4 or 6 pages forward, and -5 or 5 selects. -6
	 * answers no or goes back, and -7 answers yes, with no number-key twin.
	 */
	public final void keyPressed(int code)
	{
		// Блокируем все переходы.
		switch (transition)
		{
			case 0:
			case 1:
				return;
		}
		
		// Обрабатываем ввод.
		switch (state)
		{
			case STATE_SHOW_BUTTON:
				// Включаем меню.
				switch (code)
				{
					// Both -5 and KEY_NUM5 act as select; negative codes are device key codes.
					case -5:
					case Canvas.KEY_NUM5:
						// stateTimer is reset so STATE_HIDE_TITLE starts by loading the menu
						// background.
						stateTimer = 0;
						state = STATE_HIDE_TITLE;
						break;
				}
				break;

			case STATE_SHOW_MENU:
				switch (code)
				{
					case -5:
					case Canvas.KEY_NUM5:
						// Обрабатываем Select.
						activateMenuItem();
						break;

					case -2:
					case Canvas.KEY_NUM8:
						// Обрабатываем Down.
						selectNextMenuItem();
						break;

					case -1:
					case Canvas.KEY_NUM2:
						// Обрабатываем Up.
						selectPrevMenuItem();
						break;
				}
				break;

			case STATE_ASK_RESTART:
				// Обрабатываем нажатие софт-клавиш.
				switch (code)
				{
					// The right soft key matches the yesLabel caption at bottom right, and -6 the
					// noLabel caption at bottom left.
					case -7:
						// Выбор Да.
						confirmed = true;
						state = STATE_CLOSE_BOX_1;
						break;

					case -6:
						// Выбор Нет.
						confirmed = false;
						state = STATE_CLOSE_BOX_1;
						break;
				}
				break;

			case STATE_SHOW_SOUND:
				// Обрабатываем нажатие.
				switch (code)
				{
					case -6:
						// Обрабатываем Back.
						state = STATE_HIDE_SOUND;
						break;

					case -5:
					case Canvas.KEY_NUM5:
						// Обрабатываем Select.
						activateSoundItem();
						break;

					case -2:
					case Canvas.KEY_NUM8:
						// Обрабатываем Down.
						selectNextSound();
						break;

					case -1:
					case Canvas.KEY_NUM2:
						// Обрабатываем Up.
						selectPrevSound();
						break;
				}
				break;

			case STATE_CLOSE_BOX_2:
				// Обрабатываем нажатие софт-клавиш.
				switch (code)
				{
					case -7:
						// Выбор Да.
						confirmed = true;
						state = STATE_ACTIV_RESET;
						break;

					case -6:
						// Выбор Нет.
						confirmed = false;
						state = STATE_ACTIV_RESET;
						break;
				}
				break;

			case STATE_CLOSE_BOX_3:
				// Обрабатываем нажатие софт-клавиш.
				switch (code)
				{
					case -7:
						// Выбор Да.
						confirmed = true;
						state = STATE_ACTIV_QUIT;
						break;

					case -6:
						// Выбор Нет.
						confirmed = false;
						state = STATE_ACTIV_QUIT;
						break;
				}
				break;
				
			case STATE_SHOW_HELP:
				switch (code)
				{
					case -6:
						// Выбор Меню.
						state = STATE_CLOSE_BOX_HELP;
						break;

					case -4:
					case Canvas.KEY_NUM6:
						// Следующая страница.
						scrollHelpDown();
						break;

					case -3:
					case Canvas.KEY_NUM4:
						// Предыдущая страница.
						scrollHelpUp();
						break;
				}
				break;
				
			case STATE_CLOSE_BOX_3_5:
				// The buy offer allows paging as well as the two answers. Either answer goes
				// through STATE_OPEN_SMS_HELP, which reads confirmed.
				switch (code)
				{
					case -7:
						// Выбор Купить.
						confirmed = true;
						state = STATE_OPEN_SMS_HELP;
						break;

					case -6:
						// Выбор Отмена.
						confirmed = false;
						state = STATE_OPEN_SMS_HELP;
						break;

					case -4:
					case Canvas.KEY_NUM6:
						// Следующая страница.
						scrollHelpDown();
						break;

					case -3:
					case Canvas.KEY_NUM4:
						// Предыдущая страница.
						scrollHelpUp();
						break;
				}
				break;
				
			case STATE_CLOSE_SMS_INFO:
				// The SMS info box has only a back key plus paging, so confirmed is not touched
				// here.
				switch (code)
				{
					case -6:
						// Выбор Меню.
						state = STATE_ACTIV_BUY;
						break;

					case -4:
					case Canvas.KEY_NUM6:
						// Следующая страница.
						scrollHelpDown();
						break;

					case -3:
					case Canvas.KEY_NUM4:
						// Предыдущая страница.
						scrollHelpUp();
						break;
				}
				break;
		}
	}
	
    public final void keyReleased(int code)
    {
    }

	public final void paint(Graphics g)
	{
		// Picks the widgets of the current state group over the background. The sliding box is
		// drawn next if transition is not -1, then page arrows in the three paged states, and
		// bubbles last so they sit above everything.
		switch (state)
		{
			case STATE_INIT_FIRST:
			case STATE_WAIT_FIRST:
				background.paint(g, engine.viewport);
				
				break;

			case STATE_OPEN_TITLE:
			case STATE_SHOW_TITLE:
			case STATE_SHOW_BUTTON:
			case STATE_HIDE_TITLE:

				background.paint(g, engine.viewport);
				titleLabel.paint(g, engine.viewport);
				blick.paint(g, engine.viewport);
				
				break;
				
			case STATE_INIT_MENU:
			case STATE_SHOW_MENU:
			case STATE_HIDE_MENU:
			case STATE_OPEN_RESTART:
			case STATE_ASK_RESTART:
			case STATE_CLOSE_BOX_1:
			case STATE_ASK_QUIT:
			case STATE_CLOSE_BOX_3:
			case STATE_ACTIV_QUIT:
			case STATE_OPEN_HELP:
			case STATE_SHOW_HELP:
			case STATE_CLOSE_BOX_HELP:
            case STATE_ASK_BUY:
            case STATE_CLOSE_BOX_3_5:
            case STATE_OPEN_SMS_HELP:
            case STATE_SHOW_SMS_HELP:
            case STATE_CLOSE_SMS_INFO:
            case STATE_ACTIV_BUY:
			case STATE_ACTIVATE:
				background.paint(g, engine.viewport);
				for (int i = 0; i < menuItemCount; i++)
				{
					menuItems[i].paint(g, engine.viewport);
				}
				menuCursor.paint(g, engine.viewport);
				
				break;
				
			case STATE_OPEN_SOUND:
			case STATE_SHOW_SOUND:
			case STATE_HIDE_SOUND:
			case STATE_ASK_RESET:
			case STATE_CLOSE_BOX_2:
			case STATE_ACTIV_RESET:

				// The sound states draw the soft-key captions themselves, because the sound
				// submenu shows them without a box.
				background.paint(g, engine.viewport);
				for (int i = 0; i < soundItemCount; i++)
				{
					soundItems[i].paint(g, engine.viewport);
				}
				soundCursor.paint(g, engine.viewport);
				soundOffIcon.paint(g, engine.viewport);
				soundOnIcon.paint(g, engine.viewport);
				noLabel.paint(g, engine.viewport);
				yesLabel.paint(g, engine.viewport);
				
				break;

            case STATE_SMS_SEND:
			case STATE_SMS_RESULT:
				// Пишем информацию об отправке СМС.
				background.paint(g, engine.viewport);
				titleLabel.paint(g, engine.viewport);
				
				break;
		}

		// Рисуем выдвинутый блок.
		if (transition != -1)
		{
			currentBox.paint(g, engine.viewport);
			otherBox.paint(g, engine.viewport);
			noLabel.paint(g, engine.viewport);
			yesLabel.paint(g, engine.viewport);
			
			// Рисуем линии.
			int leftX = MathUtil.toInt(currentBox.getBounds().min.x) + 25;
			int rightX = MathUtil.toInt(currentBox.getBounds().max.x) - 25;
			int topY = MathUtil.toInt(currentBox.getBounds().min.y);
			g.setColor(0xFFFFFF);
			g.drawLine(leftX, -1, leftX, topY);
			g.drawLine(rightX, -1, rightX, topY);
		}

		if (state == STATE_SHOW_HELP || state == STATE_CLOSE_BOX_3_5 || state == STATE_CLOSE_SMS_INFO)
		{
			// The arrows sit 8 pixels outside each side of the text box. The left arrow shows when
			// an earlier page exists, and the right arrow when a later one does.
			arrowLeft.x = otherBox.x - otherBox.getWidth() / 2 - 8;
			arrowLeft.y = otherBox.y;
			arrowRight.x = otherBox.x + otherBox.getWidth() / 2 + 8;
			arrowRight.y = otherBox.y;
			
			if (pageIndex > pageMin)
			{
				arrowLeft.paint(g, engine.viewport);
			}
			if (pageIndex < pageMax)
			{
				arrowRight.paint(g, engine.viewport);
			}
		}

		// Пузыри.
		if (bubblesActive)
		{
			for (int i = 0; i < bubbleCount; i++)
			{
				bubbles[i].paint(g, engine.viewport);
			}
		}
	}

	private final void selectPrevMenuItem()
	{
		// Moves up with wrap, so from menuFirst it jumps to menuLast. The cursor is cleared and
		// typing restarts at the new item.
		menuIndex--;
		if (menuIndex < menuFirst)
		{
			menuIndex = menuLast;
		}
		menuCursor.x = menuItems[menuIndex].x;
		menuCursor.y = menuItems[menuIndex].y;

		menuCursor.setText("");
		typing = true;
		typeIndex = 0;
	}

	private final void selectNextMenuItem()
	{
		// Moves down with wrap, so from menuLast it returns to menuFirst.
		menuIndex++;
		if (menuIndex > menuLast)
		{
			menuIndex = menuFirst;
		}
		menuCursor.x = menuItems[menuIndex].x;
		menuCursor.y = menuItems[menuIndex].y;

		menuCursor.setText("");
		typing = true;
		typeIndex = 0;
	}

	/**
	 * Maps the selected index to a state, and the meaning depends on the save. In the 7-item
	 * new-game menu, item 0 closes the screen unless level one already has stars, in which case it
	 * asks for a restart. In the 8-item menu, item 0 always asks for a restart, and items 1 and 2
	 * close the screen.
	 */
	private final void activateMenuItem()
	{
		final SaveData saveData = GameMidlet.engine().saveData;
		if (saveData.started == 0 && saveData.finished == 0)
		{
			// Меню новой игры.
			switch (menuIndex)
			{
				case 0:
					if (saveData.levelStars[0] == 0)
					{
						stateTimer = 0;
						state = STATE_WAIT_FIRST;
					}
					else
					{
						// Спрашиваем о сбросе сохранения.
						state = STATE_OPEN_RESTART;
					}
					break;

				case 1:
					stateTimer = 0;
					state = STATE_WAIT_FIRST;
					break;

				case 2:
		    		helpMode = 0;
		    		state = STATE_OPEN_HELP;
					break;

				case 3:
					helpMode = 1;
		    		state = STATE_OPEN_HELP;
					break;
					
				case 4:
					state = STATE_OPEN_SOUND;
					break;

				case 5:
					state = STATE_ASK_BUY;
					break;
					
				case 6:
					state = STATE_ASK_QUIT;
					break;
			}
		}
		else
		{
			// Меню начатой игры.
			switch (menuIndex)
			{
				case 0:
				{
		    		state = STATE_OPEN_RESTART;
					break;
				}
				
				case 1:
				{
					stateTimer = 0;
					state = STATE_WAIT_FIRST;
					break;
				}

				case 2:
				{
					stateTimer = 0;
					state = STATE_WAIT_FIRST;
					break;
				}

                case 3:
                {
                    helpMode = 0;
                    state = STATE_OPEN_HELP;
                    break;
                }

				case 4:
				{
                    helpMode = 1;
                    state = STATE_OPEN_HELP;
                    break;
				}

				case 5: // Настройки звука
				{
					state = STATE_OPEN_SOUND;
					break;
				}

				case 6:
				{
					state = STATE_ASK_BUY;
					break;
				}

				case 7: // Выйти
				{
					state = STATE_ASK_QUIT;
					break;
				}
			}
		}
	}
	
	private final void scrollHelpUp()
	{
		// Offsets are in pixels, one page at a time: back scrolls by +pageHeight and forward by
		// -pageHeight. Nothing happens at either end, so pageIndex stays within pageMin..pageMax.
		if (pageIndex > pageMin)
		{
			pageIndex--;
			helpText.scroll(pageHeight);
		}
	}

	private final void scrollHelpDown()
	{
		if (pageIndex < pageMax)
		{
			pageIndex++;
			helpText.scroll(-pageHeight);
		}
	}

	private final void selectPrevSound()
	{
		// The same wrap as the menu cursor, over the two sound items.
		soundIndex--;
		if (soundIndex < soundFirst)
		{
			soundIndex = soundLast;
		}
		soundCursor.x = soundItems[soundIndex].x;
		soundCursor.y = soundItems[soundIndex].y;

		soundCursor.setText("");
		typingSound = true;
		soundTypeIndex = 0;
	}

	private final void selectNextSound()
	{
		soundIndex++;
		if (soundIndex > soundLast)
		{
			soundIndex = soundFirst;
		}
		soundCursor.x = soundItems[soundIndex].x;
		soundCursor.y = soundItems[soundIndex].y;

		soundCursor.setText("");
		typingSound = true;
		soundTypeIndex = 0;
	}

	private final void activateSoundItem()
	{
		// Item 0 toggles sound at once and stays in the submenu, while item 1 opens the erase-save
		// prompt.
		switch (soundIndex)
		{
			case 0:
				// Переключаем звук и изображения.
				toggleSound();
				return;

			case 1:
				// Спрашиваем о сбросе сохранения.
				state = STATE_ASK_RESET;
				break;
		}
	}

	private final void toggleSound()
	{
		// Flips saveData.sound between 0 and 1, starts or stops music to match, saves with errors
		// ignored, and shows the matching icon.
		final SaveData saveData = GameMidlet.engine().saveData;
		if (saveData.sound == 0)
		{
			saveData.sound = 1;
			GameMidlet.engine().startMusic();
		}
		else
		{
			saveData.sound = 0;
			GameMidlet.engine().stopMusic();
		}

		// Сохраняем данные.
		try
		{
			saveData.save();
		}
		catch (Exception error)
		{
		}

		soundOffIcon.visible = (saveData.sound == 0);
		soundOnIcon.visible = (saveData.sound == 1);
	}

	public final void spawnBubble()
	{
		// Spawns the next slot in ring order, at x from RandomUtil.nextInt(20, 220) and y 320.
		// After index 19 it wraps to 0, reusing that bubble even if it is still on screen.
		int x = RandomUtil.nextInt(20, 220);
		
		bubbles[bubbleIndex].spawn(x, 320, 50, 65);
		
		bubbleIndex++;
		if (bubbleIndex == bubbles.length)
		{
			bubbleIndex = 0;
		}
	}

    public final void sendSms(String number, String message)
    {
    	// Hands the number and text to a new SmsSender, with this screen passed as the
    	// SmsListener.
    	new SmsSender(this, number, message);
    }
    
	public final void showSmsResult(boolean success)
	{
		// Shows whether the message went out, repaints, and holds the calling thread for 1.5
		// seconds before changing state. Success returns to the menu, and failure reopens the SMS
		// instructions box.
		if (success)
		{
			titleLabel.setText("Сообщение\nотправлено");
		}
		else
		{
			titleLabel.setText("Сообщение не\nотправлено");
		}
		((Canvas) engine).repaint();

		// Даем прочитать результат.
		try
		{
			Thread.sleep(1500);
		}
		catch (Exception error)
		{
		}

		if (success)
		{
			state = STATE_SHOW_MENU;
		}
		else
		{
			// Снова показываем информацию об SMS.
			state = STATE_SHOW_SMS_HELP;
		}
	}
}
