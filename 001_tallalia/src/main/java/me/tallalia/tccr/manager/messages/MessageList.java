/*
 * Each constant pairs a key with whether the chat prefix goes before its lines and with its
 * default lines. On every reload they are all registered under the default language with overwrite
 * on, so these texts replace whatever that language held under the same keys.
 */
package me.tallalia.tccr.manager.messages;

import lombok.Getter;

/**
 * Messages of the core itself. Their texts are registered by {@link TreasureMessages#reload()}.
 */
@Getter
public enum MessageList {
	ERRORS_NOPOINT("errors.nopoint", true, "&cЭтот кейс можно открыть только в точке открытия."),
	ERRORS_UNKNOWNBOX("errors.unknownbox", true, "&cКейс не найден."),
	ERRORS_UNKNOWNCOMMAND("errors.unknowncommand", true, "&cНеизвестная команда. Список команд: &e/tccr"),
	COMMAND_HELP_HEADER("command.help.header", false, "&e        &6Команды &eTCCR"),
	COMMAND_HELP_ENTRY("command.help.entry", false, "&7 &e/tccr %syntax% &7- %description%"),
	COMMAND_OPEN_USAGE("command.open.usage", true, "&4Формат команды: &c/tccr open [НАЗВАНИЕ КЕЙСА]"),
	GUI_INVENTORY_TITLE("gui.inventory.title", false, "Кейсы"),
	GUI_INVENTORY_AMOUNT("gui.inventory.amount", false, "&7Количество: &e%amount%"),
	GUI_BOOK_ENTRY("gui.book.entry", false, "%coloredName% &8(%amount%)");

	private final String key;
	private final boolean prefixed;
	/**
	 * One entry per chat line, and each line is sent as a separate message.
	 */
	private final String[] lines;

	MessageList(String key, boolean prefixed, String... lines) {
		this.key = key;
		this.prefixed = prefixed;
		this.lines = lines;
	}
}
