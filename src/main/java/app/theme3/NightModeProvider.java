package app.theme3;

public interface NightModeProvider
{
	/**
	 * @return true if setting dark mode is on
	 * */
	boolean isSettingNight();

	/**
	 * Reports system dark mode; ThemeUtils.isSystemNight returns this value unchanged.
	 */
	boolean isSystemNight();

	/**
	 * @return true if opened skin feature
	 * */
	boolean isSkinMode();
}
