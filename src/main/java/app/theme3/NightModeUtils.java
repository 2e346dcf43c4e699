package app.theme3;

public final class NightModeUtils
{
	/*
	 * Night mode is never reported as enabled here, whatever the provider or mode.
	 *
	 * @return boolean always false
	 */
	public static boolean isNightEnabled(NightModeProvider provider, int mode)
	{
		// Neither argument is read, so a null provider is accepted.
		return false;
	}
}
