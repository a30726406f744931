/*
 * Keeps a registry from action name to a constructor that takes a DashaParser, and builds Action
 * objects from text lines. createAction splits off the first word as the name, wraps the rest in a
 * new DashaParser and passes it to the registered constructor. Parameters are checked once, when
 * the action is built.
 */
package me.tallalia.tccr.manager.actions;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.manager.actions.list.ExecuteAction;
import me.tallalia.tccr.manager.actions.list.FireworkAction;
import me.tallalia.tccr.manager.actions.list.MessageAction;
import me.tallalia.tccr.manager.actions.list.ParticleAction;
import me.tallalia.tccr.manager.actions.list.SoundAction;
import me.tallalia.tccr.manager.actions.list.ThunderboltAction;
import me.tallalia.tccr.manager.actions.list.TitleAction;
import me.tallalia.utils.v6.dasha.DashaParser;

/**
 * Turns action lines into actions. A line is the action name followed by DashaParser parameters,
 * e.g. {@code message --broadcast -t &aHello, %username%!}.
 */
public class ActionManager extends AbstractManager {
	/**
	 * Looked up with a plain HashMap get, so action names match case-sensitively.
	 */
	private final Map<String, Function<DashaParser, Action>> actions = new HashMap<>();

	public ActionManager() {
		actions.put("message", MessageAction::new);
		actions.put("execute", ExecuteAction::new);
		actions.put("title", TitleAction::new);
		actions.put("sound", SoundAction::new);
		actions.put("particle", ParticleAction::new);
		// thunderbolt and firework take no parameters, so their parser is ignored.
		actions.put("thunderbolt", parser -> new ThunderboltAction());
		actions.put("firework", parser -> new FireworkAction());
	}

	@Override
	public String getNameOfTheManager() {
		return "ActionManager";
	}

	@Override
	public boolean reload() {
		// Nothing to reload: the registry is filled once, in the constructor.
		return true;
	}

	/**
	 * @return the action, null if the name is unknown or the line is invalid
	 */
	public Action createAction(String line) {
		// The split limit of 2 keeps the rest intact: "title -f Hi there" gives "title" and "-f Hi
		// there". A line with no space yields one element, so the parser gets an empty string.
		String[] split = line.trim().split(" ", 2);
		Function<DashaParser, Action> creator = actions.get(split[0]);
		if (creator == null) {
			return null;
		}
		// Constructors throw on missing or malformed parameters, for example the
		// NullPointerException from getNonEmptyValue or a NumberFormatException. This turns such a
		// line into a logged warning and a null result.
		try {
			return creator.apply(new DashaParser(split.length > 1 ? split[1] : ""));
		} catch (Throwable t) {
			TreasureLauncher.get().getLogger().warning("Invalid action \"" + line + "\": " + t);
			return null;
		}
	}
}
