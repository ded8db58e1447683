/*
 * Stand-in for the phone's messaging API (javax.wireless.messaging), which no served package
 * holds: a connection that sends messages, with only what the game uses.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
	public static final String	TEXT_MESSAGE	= "text";

	public Message newMessage(String type);

	public void send(Message message) throws IOException;
}
