// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.standin.StandInServer;

/** Static access to the running server. */
public final class Bukkit {

	public static Server getServer() { return StandInServer.get(); }
	public static Collection<? extends Player> getOnlinePlayers() { return getServer().getOnlinePlayers(); }
	public static Player getPlayerExact(String name) { return getServer().getPlayerExact(name); }
	public static World getWorld(String name) { return getServer().getWorld(name); }
	public static PluginManager getPluginManager() { return getServer().getPluginManager(); }
	public static BukkitScheduler getScheduler() { return getServer().getScheduler(); }
	public static ConsoleCommandSender getConsoleSender() { return getServer().getConsoleSender(); }
	public static boolean dispatchCommand(CommandSender sender, String commandLine) { return getServer().dispatchCommand(sender, commandLine); }
	public static Inventory createInventory(InventoryHolder owner, int size, String title) { return getServer().createInventory(owner, size, title); }
}
