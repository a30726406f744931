/*
 * Registers the pmaster parent command under the tccr.pmaster permission, which only sends the
 * help message when run alone and routes its construct argument to SubCommandConstruct through
 * addSub.
 */
package me.tallalia.tccr.animator.pmaster.commands;

import java.util.List;

import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.utils.v6.mc.command.SubCommand;

import org.bukkit.command.CommandSender;

public class SubCommandPlatformMaster extends SubCommand {

	public SubCommandPlatformMaster() {
		super("pmaster", "tccr.pmaster", null);
		super.setSyntax("pmaster");
		super.setDescription(TreasureMessages.string("pmaster.command.description"));
		super.setOnlyFromPlayer(true);
		addSub(new SubCommandConstruct());
	}

	@Override
	protected void execute(CommandSender sender, List<String> args) {
		TreasureMessages.prepare("pmaster.command.help", sender).send();
	}

}
