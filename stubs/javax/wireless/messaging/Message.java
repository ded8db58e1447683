/*
 * Stand-in for the phone's messaging API (javax.wireless.messaging), which no served package
 * holds: a message, with only what the game uses.
 */
package javax.wireless.messaging;

public interface Message
{
}
