package unnamed;

/**
 * Helpers of the expiry check.
 */
public final class Utils
{
	/** Hands the string back unchanged: the shifted strings stay as they are. */
	public static String decrypt(String text)
	{
		return text;
	}
}
