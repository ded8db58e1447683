/*
 * Stand-in for the phone's SMS service: MicroEmulator's Connector opens this class for
 * "sms://" addresses. It keeps the address and text of each message it is given and, as an
 * unpaid purchase would, refuses to send it unless a test's own call sets sendingAllowed.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public final class Connection implements ConnectionImplementation, MessageConnection
{
	/**
	 * Each message given to send, as { address, text }.
	 */
	public static final Vector	messages		= new Vector();
	public static boolean		sendingAllowed	= false;

	private String	address	= null;

	public final javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
	{
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public final Message newMessage(String type)
	{
		return new Text();
	}

	public final void send(Message message) throws IOException
	{
		messages.addElement(new String[] { address, ((Text) message).text });
		if (!sendingAllowed)
		{
			throw new IOException("The message was not sent");
		}
	}

	public final void close()
	{
	}

	private static final class Text implements TextMessage
	{
		String	text	= null;

		public final void setPayloadText(String text)
		{
			this.text = text;
		}
	}
}
