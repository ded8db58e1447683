/*
 * Sends one text message to address on a new thread that the constructor starts, so the caller
 * never waits on the network. That thread then calls showSmsResult on the listener with true only
 * when send returned without an exception.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on a thread of its own, then tells the listener whether it was sent.
 */
public final class SmsSender implements Runnable
{
	private final SmsListener	listener;
	private final String		address;
	private final String		text;

	public SmsSender(SmsListener listener, String address, String text)
	{
		this.listener = listener;
		this.address = address;
		this.text = text;
		new Thread(this).start();
	}

	public final void run()
	{
		boolean sent = false;
		try
		{
			MessageConnection connection = (MessageConnection) Connector.open(address);
			try
			{
				TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setPayloadText(text);
				connection.send(message);
				sent = true;
			}
			finally
			{
				connection.close();
			}
		}
		catch (Exception error)
		{
		}
		// Reached after success and after any failure, including a failure to open the connection.
		listener.showSmsResult(sent);
	}
}
