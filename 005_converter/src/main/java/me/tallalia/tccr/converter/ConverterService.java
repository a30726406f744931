/*
 * Registers the converter component. On enable it stores Russian message texts under the
 * converter_* keys that ConverterCommand reads, then adds that command to the command manager.
 * Registration has to come first, because the command's constructor looks up its usage, syntax and
 * description texts.
 */
package me.tallalia.tccr.converter;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.component.ComponentCategory;
import me.tallalia.tccr.manager.component.ComponentDescription;
import me.tallalia.tccr.manager.component.TreasureComponent;
import me.tallalia.tccr.manager.messages.TreasureMessages;

@ComponentDescription(name = "Converter", alias = "tconv", category = ComponentCategory.SERVICE, version = "1.0/77", author = "Kestrel")
public class ConverterService extends TreasureComponent {

	@Override
	protected void onEnable() {
		// Texts carry &-prefixed colour codes, and the description text lists the same five
		// directions the command accepts.
		TreasureMessages.register("converter_usage", "RUSSIAN", true, true, "&4Формат команды: &c/tccr converter [НАПРАВЛЕНИЕ КОНВЕРТАЦИИ]");
		TreasureMessages.register("converter_syntax", "RUSSIAN", true, false, "converter [НАПРАВЛЕНИЕ КОНВЕРТАЦИИ]");
		TreasureMessages.register("converter_description", "RUSSIAN", true, false, "производит преобразование пользовательских данных плагина. Направления конвертации: oldunits, olddef2c, oldsql2c, def2c, sql2c");
		TreasureMessages.register("converter_unknown", "RUSSIAN", true, true, "&4Неизвестное направление конвертации.");
		TreasureMessages.register("converter_invalidway", "RUSSIAN", true, true, "&4Неправильное направление конвертации. Выберите другое направление.");
		TreasureMessages.register("converter_invalidold", "RUSSIAN", true, true, "&4Данных предыдущих версий по данному направлению не обнаружено. Выберите другое направление конвертации.");
		TreasureMessages.register("converter_begin", "RUSSIAN", true, true, "&aИнформацию о ходе процесса конвертации вы будете получать через систему TreasureService.");
		TreasureMessages.register("converter_incompatible", "RUSSIAN", true, true, "&cТекущий метод хранения данных не соответствует возможностям конвертера. Измените настройки.");
		// Added last, once all eight keys exist.
		TCCR.getCommandManager().addSub(new ConverterCommand());
	}

	@Override
	public boolean generateResources(boolean overwrite) {
		return false;
	}

}
