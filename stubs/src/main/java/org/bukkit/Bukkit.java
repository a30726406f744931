// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.standin.StandInBlockData;
import org.bukkit.standin.StandInServer;

/** Static access to the running server. */
public final class Bukkit {
	private Bukkit() {
	}

	public static Server getServer() { return StandInServer.get(); }
	public static String getVersion() { return getServer().getVersion(); }
	public static String getBukkitVersion() { return getServer().getBukkitVersion(); }
	public static Collection<? extends Player> getOnlinePlayers() { return getServer().getOnlinePlayers(); }
	/** The online player whose name is this (any case), else the one whose name starts with it, or null. */
	public static Player getPlayer(String name) { return getServer().getPlayer(name); }
	public static Player getPlayerExact(String name) { return getServer().getPlayerExact(name); }
	public static Player getPlayer(UUID id) { return getServer().getPlayer(id); }
	public static World getWorld(String name) { return getServer().getWorld(name); }
	public static List<World> getWorlds() { return getServer().getWorlds(); }
	public static PluginManager getPluginManager() { return getServer().getPluginManager(); }
	public static BukkitScheduler getScheduler() { return getServer().getScheduler(); }
	public static ConsoleCommandSender getConsoleSender() { return getServer().getConsoleSender(); }
	public static boolean dispatchCommand(CommandSender sender, String commandLine) { return getServer().dispatchCommand(sender, commandLine); }
	/** Sends the message to every online player and the console; returns the number of players. */
	public static int broadcastMessage(String message) { return getServer().broadcastMessage(message); }
	public static Inventory createInventory(InventoryHolder owner, int size, String title) { return getServer().createInventory(owner, size, title); }
	public static boolean isPrimaryThread() { return getServer().isPrimaryThread(); }
	public static Logger getLogger() { return StandInServer.get().getLogger(); }
	public static BlockData createBlockData(Material material) { return StandInBlockData.create(material); }
}
