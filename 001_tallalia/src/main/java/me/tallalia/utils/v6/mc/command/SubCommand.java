package me.tallalia.utils.v6.mc.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import me.tallalia.utils.v6.mc.FuckingUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A named sub-command with its permission, usage, player-only flag, required argument count and
 * nested sub-commands. The command that holds it hands it the arguments after its name through
 * {@link #dispatch(CommandSender, String[])} and {@link #complete(String[])}.
 */
public abstract class SubCommand {

    /**
     * Sent when the sender lacks the permission.
     */
    public static final String noPermissionMessage = "&cУ вас недостаточно прав.";
    /**
     * Sent when a console runs a player-only command.
     */
    public static final String onlyPlayersMessage = "&cЭту команду может выполнить только игрок.";

    @Getter
    private final String name, permission;
    private final String usage;
    @Getter
    @Setter
    private String syntax, description;
    @Setter
    private boolean onlyFromPlayer = false;
    @Setter
    private int requiredArgumentsSize = 0;
    private final List<SubCommand> subs = new ArrayList<>();

    /**
     * @param permission needed to run it and its subs, null for none
     * @param usage      sent when fewer than the required arguments are given, may be null
     */
    public SubCommand(String name, String permission, String usage) {
        this.name = name;
        this.permission = permission;
        this.usage = usage;
        this.syntax = name;
    }

    public void addSub(SubCommand sub) {
        subs.add(sub);
    }

    protected abstract void execute(CommandSender sender, List<String> args);

    /**
     * Suggestions for the arguments typed so far (the last one may be partial). None by default.
     */
    protected List<String> tabCompletion(List<String> args) {
        return new ArrayList<>();
    }

    /**
     * Runs the command for the arguments after its name: checks the permission and the player-only
     * flag, hands over to a sub named by the first argument, else sends the usage when too few
     * arguments are given, else executes.
     */
    public void dispatch(CommandSender sender, String[] args) {
        // The sub is looked up first but used only after this command's permission and player-only
        // checks pass. A sub therefore never runs for a sender its parent turns away.
        SubCommand sub = args.length > 0 ? findSub(args[0]) : null;
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage(FuckingUtils.replaceColors(noPermissionMessage));
        } else if (onlyFromPlayer && !(sender instanceof Player)) {
            sender.sendMessage(FuckingUtils.replaceColors(onlyPlayersMessage));
        } else if (sub != null) {
            // The sub gets the arguments without its own name, e.g. ["give", "bob", "3"] reaches
            // sub "give" as ["bob", "3"]. Its own permission and player-only checks run again in
            // its dispatch.
            sub.dispatch(sender, Arrays.copyOfRange(args, 1, args.length));
        } else if (args.length < requiredArgumentsSize) {
            if (usage != null) sender.sendMessage(FuckingUtils.replaceColors(usage));
        } else {
            // A fresh modifiable list, so execute may change it without touching the caller's
            // array.
            execute(sender, new ArrayList<>(Arrays.asList(args)));
        }
    }

    /**
     * Tab completion for the arguments after its name: a sub named by the first argument completes
     * the rest; for the first argument the matching sub names come before this command's own
     * suggestions.
     */
    public List<String> complete(String[] args) {
        // With exactly one argument the first word is still being typed, so sub names are
        // suggested instead of handing over to a sub.
        if (args.length > 1) {
            SubCommand sub = findSub(args[0]);
            if (sub != null) return sub.complete(Arrays.copyOfRange(args, 1, args.length));
        }
        List<String> result = new ArrayList<>();
        if (args.length == 1) {
            // Case-insensitive prefix match; an empty first argument matches every sub name.
            result.addAll(subs.stream().map(SubCommand::getName).filter(n -> n.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList()));
        }
        result.addAll(tabCompletion(new ArrayList<>(Arrays.asList(args))));
        return result;
    }

    private SubCommand findSub(String name) {
        // Names compare ignoring case, and with duplicate names the first added sub wins.
        return subs.stream().filter(sub -> sub.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
