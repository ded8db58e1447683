import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's save, kept as one record in the record store.
 */
public final class SaveData
{
	private static final String	STORE_NAME	= "save";

	public int		started		= 0;
	public int		finished	= 0;
	/**
	 * 1 when the music is on, 0 when it is off.
	 */
	public int		sound		= 1;
	public int		progress	= 0;
	public int[]	levelStars	= new int[10];

	/**
	 * Reads the save from the record store. With nothing stored yet, the defaults stay.
	 */
	public SaveData() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
		try
		{
			if (store.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				started = in.readInt();
				finished = in.readInt();
				sound = in.readInt();
				progress = in.readInt();
				for (int i = 0; i < levelStars.length; i++)
				{
					levelStars[i] = in.readInt();
				}
			}
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	public final void save() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(started);
		out.writeInt(finished);
		out.writeInt(sound);
		out.writeInt(progress);
		for (int i = 0; i < levelStars.length; i++)
		{
			out.writeInt(levelStars[i]);
		}
		byte[] data = bytes.toByteArray();

		RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
		try
		{
			if (store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(1, data, 0, data.length);
			}
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	/**
	 * Puts the defaults back: nothing started, no stars, sound on; then saves.
	 */
	public final void reset() throws Exception
	{
		started = 0;
		finished = 0;
		sound = 1;
		progress = 0;
		for (int i = 0; i < levelStars.length; i++)
		{
			levelStars[i] = 0;
		}
		save();
	}
}
