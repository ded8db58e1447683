/**
 * Told by SmsSender whether its message was sent.
 */
public interface SmsListener
{
	public void showSmsResult(boolean success);
}
