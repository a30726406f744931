/*
 * Handles the converter subcommand. It refuses to run when the active storage is a BungeeStorage
 * or MemoryStorage. Otherwise it maps the single direction argument to UnitTransformer or to one
 * of four ConversionMethod subclasses. Each conversion runs prepare() first, and isValid() then
 * decides between a begin message with begin() and an error message.
 */
package me.tallalia.tccr.converter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.converter.conversion.DCConversion;
import me.tallalia.tccr.converter.conversion.ODCConversion;
import me.tallalia.tccr.converter.conversion.OSCConversion;
import me.tallalia.tccr.converter.conversion.SCConversion;
import me.tallalia.tccr.converter.transformer.UnitTransformer;
import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.tccr.manager.storage.AbstractStorage;
import me.tallalia.tccr.manager.storage.BungeeStorage;
import me.tallalia.tccr.manager.storage.MemoryStorage;
import me.tallalia.utils.v6.mc.command.SubCommand;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class ConverterCommand extends SubCommand {

	/**
	 * These are the same five names the execute switch accepts, and tab completion offers only
	 * entries from this list.
	 */
	private static final List<String> conversionWays = new ArrayList<String>() {{ add("oldunits"); add("olddef2c"); add("oldsql2c"); add("def2c"); add("sql2c"); }};

	public ConverterCommand() {
		// Message texts are looked up here at construction, so their keys must already be
		// registered when the command is built.
		super("converter", "tccr.converter", TreasureMessages.string("converter_usage"));
		setSyntax(TreasureMessages.string("converter_syntax"));
		setDescription(TreasureMessages.string("converter_description"));
		setRequiredArgumentsSize(1);
	}

	@Override
	protected void execute(CommandSender sender, List<String> args) {
		AbstractStorage current = TCCR.getStorage().getStorage();
		if (current instanceof BungeeStorage || current instanceof MemoryStorage) {
			TreasureMessages.prepare("converter_incompatible", sender).send();
			return;
		}
		// Matching is exact and case-sensitive, so "OldUnits" falls through to the unknown
		// message.
		switch (args.get(0)) {
			case "oldunits":
				if (UnitTransformer.canTransform()) {
					TreasureMessages.prepare("converter_begin", sender).send();
					UnitTransformer.begin();
				} else {
					TreasureMessages.prepare("converter_invalidold", sender).send();
				}
				break;
			case "olddef2c": {
				ODCConversion odc = new ODCConversion();
				odc.prepare();
				if (odc.isValid()) {
					TreasureMessages.prepare("converter_begin", sender).send();
					// Unlike the other directions, olddef2c starts 35 ticks after the begin
					// message, about 1.75 seconds at 20 ticks per second.
					Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), odc::begin, 35L);
				} else {
					TreasureMessages.prepare("converter_invalidold", sender).send();
				}
				break;
			}
			case "oldsql2c": {
				OSCConversion osc = new OSCConversion();
				osc.prepare();
				if (osc.isValid()) {
					TreasureMessages.prepare("converter_begin", sender).send();
					osc.begin();
				} else {
					TreasureMessages.prepare("converter_invalidold", sender).send();
				}
				break;
			}
			case "def2c": {
				DCConversion dc = new DCConversion();
				dc.prepare();
				if (dc.isValid()) {
					TreasureMessages.prepare("converter_begin", sender).send();
					dc.begin();
				} else {
					// When prepare() leaves a current-format direction invalid, it reports an
					// invalid way rather than missing old data.
					TreasureMessages.prepare("converter_invalidway", sender).send();
				}
				break;
			}
			case "sql2c": {
				SCConversion sc = new SCConversion();
				sc.prepare();
				if (sc.isValid()) {
					TreasureMessages.prepare("converter_begin", sender).send();
					sc.begin();
				} else {
					TreasureMessages.prepare("converter_invalidway", sender).send();
				}
				break;
			}
			default: {
				TreasureMessages.prepare("converter_unknown", sender).send();
				break;
			}
		}
	}

	@Override
	protected List<String> tabCompletion(List<String> args) {
		if (args.size() == 1) {
			// Completes by prefix on the first argument, so "old" yields oldunits, olddef2c and
			// oldsql2c. A later argument gets an empty list.
			return conversionWays.stream().filter(way -> way.startsWith(args.get(0))).collect(Collectors.toList());
		}
		return new ArrayList<>();
	}
	
}
