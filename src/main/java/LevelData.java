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
		"Продолжить",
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
