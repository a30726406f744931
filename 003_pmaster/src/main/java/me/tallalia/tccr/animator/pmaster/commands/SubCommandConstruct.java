/*
 * Handles the construct subcommand, which opens a ConstructionSession for the calling player under
 * the platform name given as the single argument. It refuses when the player already has a
 * session, as tracked in ConstructionSession.constructors, or when a loaded platform already uses
 * that name.
 */
package me.tallalia.tccr.animator.pmaster.commands;

import java.util.List;

import me.tallalia.tccr.animator.pmaster.PlatformMasterComponent;
import me.tallalia.tccr.animator.pmaster.constructor.ConstructionSession;
import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.utils.v6.mc.command.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SubCommandConstruct extends SubCommand {

	public SubCommandConstruct() {
		super("construct", "tccr.pmaster", TreasureMessages.string("pmaster.commands.construct.usage"));
		setOnlyFromPlayer(true);
		setRequiredArgumentsSize(1);
	}

	@Override
	protected void execute(CommandSender sender, List<String> args) {
		// The cast relies on setOnlyFromPlayer(true) keeping non-player senders out of execute.
		Player player = (Player) sender;
		if (ConstructionSession.constructors.contains(player)) {
			TreasureMessages.prepare("pmaster.construction.concurrent", player).send();
			return;
		}
		if (PlatformMasterComponent.getPlatformMasterComponent().getPlatforms().containsKey(args.get(0))) {
			TreasureMessages.prepare("pmaster.construction.replace", player).send();
			return;
		}
		new ConstructionSession(player, args.get(0));
	}

}
