/**
 * The menu's texts. The index of each item is what MainMenuScreen acts on.
 */
public final class LevelData
{
	public static final String[] newGameItems =
	{
		"Новая игра",
		"Магазин",
		"Помощь",
		"Об игре",
		"Настройки",
		"Купить",
		"Выход",
	};

	/**
	 * Continuing a started game asks to buy the full version, as Buy does.
	 */
	public static final String[] startedGameItems =
	{
		"Новая игра",
		"Продолжить",
		"Магазин",
		"Помощь",
		"Об игре",
		"Настройки",
		"Купить",
		"Выход",
	};

	public static final String[] finishedGameItems =
	{
		"Играть снова",
		"Еще уровни",
		"Магазин",
		"Помощь",
		"Об игре",
		"Настройки",
		"Купить",
		"Выход",
	};

	public static final String[] soundItems =
	{
		"Звук",
		"Сброс",
	};
}
