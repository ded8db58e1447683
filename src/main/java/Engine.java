import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's full-screen canvas. Its frame loop, on a thread of its own, updates the current
 * screen and repaints it, and the keys go to the current screen. While a screen loads, a
 * progress bar that grows with each reportProgress() shows instead of the screen.
 */
public class Engine extends Canvas implements Runnable
{
	private static final int	FRAME_TIME	= 50;

	public SaveData		saveData	= null;
	/**
	 * The part of the game's world that the screen shows.
	 */
	public final Rect	viewport	= new Rect();

	BaseScreen			screen		= null;
	private boolean		loading		= true;
	int					progress	= 0;
	Player				player		= null;

	public Engine()
	{
		setFullScreenMode(true);
		viewport.set(0, 0, getWidth(), getHeight());
	}

	/**
	 * The frame loop; it ends when the MIDlet no longer runs this engine.
	 */
	public final void run()
	{
		long last = System.currentTimeMillis();
		while (GameMidlet.engine() == this)
		{
			long now = System.currentTimeMillis();
			screen.update(now - last);
			last = now;
			repaint();
			try
			{
				Thread.sleep(FRAME_TIME);
			}
			catch (InterruptedException error)
			{
			}
		}
	}

	protected final void paint(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (loading)
		{
			g.setColor(0xFFFFFF);
			g.fillRect(20, getHeight() / 2 - 5, Math.min(progress * 4, getWidth() - 40), 10);
		}
		else
		{
			screen.paint(g);
		}
	}

	protected final void keyPressed(int keyCode)
	{
		screen.keyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode)
	{
		screen.keyReleased(keyCode);
	}

	public final void setLoading(boolean loading)
	{
		this.loading = loading;
		progress = 0;
		repaint();
	}

	public final void reportProgress()
	{
		progress++;
		repaint();
	}

	public final void finishLoad()
	{
		loading = false;
		repaint();
	}

	/**
	 * Leads to the current screen's leaveScreen(), which sets the next screen.
	 */
	public final void closeScreen()
	{
		screen.leaveScreen();
	}

	/**
	 * Loads track number track, which startMusic() then plays over and over.
	 */
	public final void playTrack(int track)
	{
		try
		{
			if (player != null)
			{
				player.close();
			}
			player = Manager.createPlayer(getClass().getResourceAsStream("/music/" + track + ".mid"), "audio/midi");
			player.setLoopCount(-1);
			player.prefetch();
		}
		catch (Exception error)
		{
			player = null;
		}
	}

	public final void startMusic()
	{
		try
		{
			player.start();
		}
		catch (Exception error)
		{
		}
	}

	/**
	 * Stops the music and winds it back to its start.
	 */
	public final void stopMusic()
	{
		try
		{
			player.stop();
			player.setMediaTime(0);
		}
		catch (Exception error)
		{
		}
	}

	public final void pauseMusic()
	{
		try
		{
			player.stop();
		}
		catch (Exception error)
		{
		}
	}

	public final void resumeMusic()
	{
		startMusic();
	}
}
