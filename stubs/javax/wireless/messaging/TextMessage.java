/*
 * Stand-in for the phone's messaging API (javax.wireless.messaging), which no served package
 * holds: a text message, with only what the game uses.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
	public void setPayloadText(String text);
}
