/*
 * Dispatches /tccr. With no arguments it sends a help header and one entry per visible subcommand.
 * Otherwise the first argument picks a subcommand by case-insensitive name and the remaining
 * arguments go to it. Tab completion splits the arguments the same way. A subcommand is visible
 * when it has a description and either has no permission or the sender holds it.
 */
package me.tallalia.tccr.manager.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.tallalia.tccr.manager.messages.MessageList;
import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.utils.v6.mc.command.SubCommand;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * The /tccr command: hands the arguments after the first to the subcommand the first one names;
 * without arguments it lists the subcommands (those without a description are hidden).
 */
public class CommandManager implements CommandExecutor, TabCompleter {
	/**
	 * Kept in registration order: help lists subcommands in this order, and with duplicate names
	 * find returns the earliest.
	 */
	private final List<SubCommand> subs = new ArrayList<>();

	public void addSub(SubCommand sub) {
		subs.add(sub);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 0) {
			TreasureMessages.prepare(MessageList.COMMAND_HELP_HEADER.getKey(), sender).send();
			visible(sender).forEach(sub -> TreasureMessages.prepare(MessageList.COMMAND_HELP_ENTRY.getKey(), sender)
					.replace("%syntax%", sub.getSyntax())
					.replace("%description%", sub.getDescription())
					.send());
			return true;
		}

		SubCommand sub = find(args[0]);
		if (sub == null) {
			TreasureMessages.prepare(MessageList.ERRORS_UNKNOWNCOMMAND.getKey(), sender).send();
		} else {
			// The subcommand's name is dropped: ["open", "gold"] passes ["gold"].
			sub.dispatch(sender, Arrays.copyOfRange(args, 1, args.length));
		}
		// Returning true means Bukkit never prints the command's usage; the plug-in's own messages
		// cover errors.
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		// With zero or one argument, subcommand names are offered by case-insensitive prefix.
		// Subcommands without a description are not offered.
		if (args.length <= 1) {
			String typed = args.length == 0 ? "" : args[0].toLowerCase();
			return visible(sender).map(SubCommand::getName).filter(name -> name.toLowerCase().startsWith(typed)).collect(Collectors.toList());
		}

		SubCommand sub = find(args[0]);
		// An unknown subcommand, or one the sender may not use, completes to an empty list.
		if (sub == null || !permitted(sender, sub)) return new ArrayList<>();
		return sub.complete(Arrays.copyOfRange(args, 1, args.length));
	}

	private SubCommand find(String name) {
		return subs.stream().filter(sub -> sub.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	private Stream<SubCommand> visible(CommandSender sender) {
		return subs.stream().filter(sub -> sub.getDescription() != null && permitted(sender, sub));
	}

	private static boolean permitted(CommandSender sender, SubCommand sub) {
		// A null permission lets every sender use the subcommand.
		return sub.getPermission() == null || sender.hasPermission(sub.getPermission());
	}
}
