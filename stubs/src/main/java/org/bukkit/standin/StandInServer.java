// Stand-in for the Minecraft server API: the stand-in server written for this project. Not a game.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * A small stand-in for a Minecraft server: loads the plug-in named by plugin.yml on the class
 * path, keeps one flat world with players and entities, runs 20 ticks a second, and reads console
 * lines (see README.md). Everything a player would see is printed as a line.
 *
 * <p>From the command line: {@code java ... org.bukkit.standin.StandInServer SERVER_DIR}, console
 * lines on standard input (the end of input acts as {@code stop}).
 *
 * <p>In-process (no stdin, no clock): {@code StandInServer s = StandInServer.start(dir);
 * s.runLine("join Alex"); s.tick(20); s.getOutput(); s.stop();} — a {@code wait N} line then ticks
 * N times at once.
 */
public class StandInServer implements Server {
	private static volatile StandInServer instance;
	private static final String EOF = new String("EOF");

	private final File directory;
	private final World world = new World("world");
	private final Map<String, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());
	private final StandInScheduler scheduler = new StandInScheduler(this);
	private final StandInPluginManager pluginManager = new StandInPluginManager(this);
	private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
	private final Console console = new Console();
	private final List<String> output = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Integer> particles = new TreeMap<>(), sounds = new TreeMap<>();
	private final Map<String, String> lastActionBar = new ConcurrentHashMap<>();
	private volatile PrintStream echo = System.out;
	private volatile JavaPlugin plugin;
	private volatile PluginDescriptionFile loadingDescription;
	private volatile long currentTick;
	private volatile boolean stopped, loopMode;
	private long resumeAt;

	private StandInServer(File directory) {
		this.directory = directory;
	}

	public static StandInServer get() {
		return instance;
	}

	/** Runs the server with a clock, reading console lines from standard input. */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		StandInServer server = start(new File(args.length > 0 ? args[0] : "server"));
		server.echo = System.out;
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) lines.add(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add(EOF);
		}, "console reader");
		reader.setDaemon(true);
		reader.start();
		server.loop(lines);
		System.exit(0);
	}

	/** Creates the server in this thread (which counts as the main thread), loads and enables the plug-in. */
	public static StandInServer start(File directory) {
		StandInServer server = new StandInServer(directory);
		instance = server;
		server.loadPlugin();
		return server;
	}

	// ---------------------------------------------------------------- in-process API

	/** Every printed line so far. */
	public List<String> getOutput() {
		synchronized (output) {
			return new ArrayList<>(output);
		}
	}

	/** Runs n ticks at once (scheduled tasks, entity moves) in the calling thread. */
	public void tick(int n) {
		for (int i = 0; i < n && !stopped; i++) tickOnce();
	}

	public long getCurrentTick() {
		return currentTick;
	}

	public World getWorld() {
		return world;
	}

	public File getDirectory() {
		return directory;
	}

	// ---------------------------------------------------------------- loop and ticks

	private void loop(BlockingQueue<String> lines) {
		loopMode = true;
		long next = System.nanoTime();
		while (!stopped) {
			tickOnce();
			while (!stopped && currentTick >= resumeAt) {
				String line = lines.poll();
				if (line == null) break;
				if (line == EOF) {
					stop();
					break;
				}
				runLine(line);
			}
			next += 50_000_000L;
			long sleep = next - System.nanoTime();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
				} catch (InterruptedException e) {
					return;
				}
			} else if (sleep < -1_000_000_000L) {
				next = System.nanoTime();
			}
		}
	}

	private void tickOnce() {
		currentTick++;
		scheduler.runDue(currentTick);
		world.tickEntities();
	}

	// ---------------------------------------------------------------- plug-in

	private void loadPlugin() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) loader = StandInServer.class.getClassLoader();
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			if (in == null) {
				print("[server] no plugin.yml on the class path: running without a plug-in");
				return;
			}
			Map<?, ?> yml = new Yaml(new SafeConstructor(new LoaderOptions())).load(new InputStreamReader(in, StandardCharsets.UTF_8));
			loadingDescription = new PluginDescriptionFile(String.valueOf(yml.get("name")), String.valueOf(yml.get("version")), String.valueOf(yml.get("main")));
			Class<?> main = Class.forName(loadingDescription.getMain(), true, loader);
			plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
			// Only the names under commands are registered, lower-cased; aliases and the other
			// keys of each command are not read, whereas Bukkit also answers to a command's
			// aliases.
			if (yml.get("commands") instanceof Map) for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) commands.put(String.valueOf(name).toLowerCase(Locale.ROOT), new PluginCommand(plugin));
		} catch (Throwable t) {
			report("loading the plug-in", t);
			return;
		}
		print("[server] enabling " + loadingDescription.getFullName());
		try {
			plugin.onLoad();
			plugin.setEnabled(true);
		} catch (Throwable t) {
			report("enabling " + plugin.getName(), t);
			disablePlugin();
		}
	}

	/** The description of the plug-in being created (read by JavaPlugin's constructor). */
	public PluginDescriptionFile getLoadingDescription() {
		return loadingDescription;
	}

	public PluginCommand getPluginCommand(JavaPlugin owner, String name) {
		PluginCommand command = commands.get(name.toLowerCase(Locale.ROOT));
		return command != null && command.getPlugin() == owner ? command : null;
	}

	/** Calls onDisable (the plug-in counts as disabled while it runs) and cancels its tasks. */
	public void disablePlugin() {
		JavaPlugin p = plugin;
		if (p == null || !p.isEnabled()) return;
		print("[server] disabling " + p.getName());
		try {
			p.setEnabled(false);
		} catch (Throwable t) {
			report("disabling " + p.getName(), t);
		}
		// The listeners stay registered, though callEvent skips them while the plug-in is
		// disabled; Bukkit's disablePlugin also unregisters all of the plug-in's listeners.
		scheduler.cancelTasks(p);
	}

	/** Disables the plug-in and ends the tasks. */
	public void stop() {
		if (stopped) return;
		disablePlugin();
		stopped = true;
		scheduler.shutdown();
		print("[server] stopped");
	}

	// ---------------------------------------------------------------- printing

	/** Prints one line (stdout and the captured output). */
	public void print(String line) {
		PrintStream out = echo;
		if (out != null) {
			synchronized (out) {
				out.println(line);
				out.flush();
			}
		}
		output.add(line);
	}

	/** Prints an error line; the stack trace goes to standard error. */
	public void report(String where, Throwable t) {
		print("[server] error in " + where + ": " + t);
		t.printStackTrace();
	}

	/** Removes colour codes (section sign or ampersand followed by a code character). */
	public static String strip(String text) {
		// Unlike ChatColor.stripColor, which removes only section-sign codes, this also removes an
		// ampersand followed by a code character, so plain text such as "&a" or "&r" disappears
		// from printed lines.
		return text == null ? "" : text.replaceAll("(?i)[\u00A7&][0-9a-fk-orx]", "");
	}

	/** "x y z" with at most two decimals. */
	public static String xyz(Location l) {
		return num(l.getX()) + " " + num(l.getY()) + " " + num(l.getZ());
	}

	private static String num(double v) {
		String s = BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros().toPlainString();
		return s.equals("-0") ? "0" : s;
	}

	/** An action bar line, printed when it differs from the player's previous one. */
	public void actionBar(Player player, String text) {
		String clean = strip(text);
		String old = lastActionBar.put(player.getName(), clean);
		if (!clean.equals(old)) print("[" + player.getName() + "] actionbar: " + clean);
	}

	public void countParticle(String kind, int count) {
		synchronized (particles) {
			particles.merge(kind, Math.max(1, count), Integer::sum);
		}
	}

	public void countSound(String kind) {
		synchronized (particles) {
			sounds.merge(kind, 1, Integer::sum);
		}
	}

	/** Logger whose lines print as "[NAME] message" (warnings and errors say their level). */
	public Logger createPluginLogger(String name) {
		Logger l = Logger.getLogger("standin." + name + "." + System.identityHashCode(this));
		l.setUseParentHandlers(false);
		for (Handler h : l.getHandlers()) l.removeHandler(h);
		SimpleFormatter formatter = new SimpleFormatter();
		l.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				if (!isLoggable(record)) return;
				String level = record.getLevel() == Level.INFO ? "" : record.getLevel().getName() + ": ";
				for (String line : strip(formatter.formatMessage(record)).split("\n")) print("[" + name + "] " + level + line);
				if (record.getThrown() != null) report(name + " log", record.getThrown());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return l;
	}

	// ---------------------------------------------------------------- commands

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
		String[] parts = line.split(" ");
		String label = parts[0].toLowerCase(Locale.ROOT);
		PluginCommand command = commands.get(label);
		if (command == null) {
			// An unknown command only prints this server line, and the sender gets no message;
			// Spigot sends the sender its unknown-command message before returning false.
			print("[server] ran: " + line);
			return false;
		}
		try {
			command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable t) {
			report("command '" + line + "'", t);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
		return true;
	}

	/** Suggestions of the command's tab completer for the line (the last argument may be empty). */
	private List<String> tabComplete(CommandSender sender, String commandLine) {
		String[] parts = commandLine.replaceFirst("^/", "").split(" ", -1);
		PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
		return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
	}

	/** The console as a command sender: messages print as "[CONSOLE] text". */
	private final class Console implements ConsoleCommandSender {
		@Override
		public void sendMessage(String message) {
			if (message == null) return;
			for (String line : strip(message).split("\n", -1)) print("[CONSOLE] " + line);
		}

		@Override public String getName() { return "CONSOLE"; }
		@Override public boolean hasPermission(String permission) { return true; }
	}

	// ---------------------------------------------------------------- console lines

	/** Runs one console line (see README.md) in the calling thread. */
	public void runLine(String raw) {
		String line = raw.replace("\r", "").replace("\n", "");
		String trimmed = line.trim();
		if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
		String[] words = trimmed.split("\\s+");
		try {
			switch (words[0].toLowerCase(Locale.ROOT)) {
				case "join": {
					if (getPlayerExact(words[1]) != null) {
						print("[server] " + words[1] + " is already online");
						break;
					}
					Location at = words.length >= 5 ? new Location(world, toDouble(words[2]), toDouble(words[3]), toDouble(words[4])) : new Location(world, 0.5, 65, 0.5);
					join(words[1], at);
					break;
				}
				case "quit":
					quit(player(words[1]));
					break;
				case "tp": {
					Player p = player(words[1]);
					Location l = p.getLocation();
					Location to = new Location(world, toDouble(words[2]), toDouble(words[3]), toDouble(words[4]), words.length >= 7 ? (float) toDouble(words[5]) : l.getYaw(), words.length >= 7 ? (float) toDouble(words[6]) : l.getPitch());
					p.teleport(to);
					break;
				}
				case "look": {
					Player p = player(words[1]);
					Location eye = p.getEyeLocation();
					Vector dir = new Vector(toFlooredInt(words[2]) + 0.5, toFlooredInt(words[3]) + 0.5, toFlooredInt(words[4]) + 0.5).subtract(eye.toVector());
					p.teleport(p.getLocation().setDirection(dir));
					break;
				}
				case "click": {
					Player p = player(words[1]);
					if (words.length >= 5) {
						Block block = world.getBlockAt(toFlooredInt(words[2]), toFlooredInt(words[3]), toFlooredInt(words[4]));
						pluginManager.callEvent(new PlayerInteractEvent(p, block));
					} else {
						pluginManager.callEvent(new PlayerInteractEvent(p, null));
					}
					break;
				}
				case "place": {
					Player p = player(words[1]);
					Material m = Material.matchMaterial(words[5]);
					if (m == null || !m.isBlock()) {
						print("[server] not a block: " + words[5]);
						break;
					}
					Block block = world.getBlockAt(toFlooredInt(words[2]), toFlooredInt(words[3]), toFlooredInt(words[4]));
					BlockRecord placed = new BlockRecord(m);
					if (placed.facing != null) placed.facing = horizontalFace(p.getLocation().getYaw()).getOppositeFace();
					world.setBlockRecord(block.getX(), block.getY(), block.getZ(), placed);
					// The block is already set when the event is called, and nothing here reads
					// whether a handler cancelled it; Bukkit puts the previous block back when a
					// BlockPlaceEvent is cancelled.
					pluginManager.callEvent(new BlockPlaceEvent(block, p));
					break;
				}
				case "break": {
					Player p = player(words[1]);
					Block block = world.getBlockAt(toFlooredInt(words[2]), toFlooredInt(words[3]), toFlooredInt(words[4]));
					BlockBreakEvent event = new BlockBreakEvent(block, p);
					pluginManager.callEvent(event);
					if (!event.isCancelled()) block.setType(Material.AIR);
					break;
				}
				case "slot": {
					Player p = player(words[1]);
					InventoryView view = p.getOpenInventory();
					if (view == null) print("[server] " + p.getName() + " has no inventory open");
					else pluginManager.callEvent(new InventoryClickEvent(view, toFlooredInt(words[2])));
					break;
				}
				case "as": {
					Player p = player(words[1]);
					String rest = trimmed.substring(trimmed.indexOf(words[1], 2) + words[1].length()).trim();
					p.performCommand(rest.startsWith("/") ? rest.substring(1) : rest);
					break;
				}
				case "tab": {
					CommandSender sender = words[1].equalsIgnoreCase("console") ? console : player(words[1]);
					String rest = line.substring(line.indexOf(words[1], line.indexOf("tab") + 3) + words[1].length()).replaceFirst("^\\s+", "");
					print("[" + sender.getName() + "] tab: " + String.join(", ", tabComplete(sender, rest)));
					break;
				}
				case "wait":
					if (loopMode) resumeAt = currentTick + Long.parseLong(words[1]);
					else tick(Integer.parseInt(words[1]));
					break;
				case "block": {
					int x = toFlooredInt(words[1]), y = toFlooredInt(words[2]), z = toFlooredInt(words[3]);
					print("[world] block " + x + " " + y + " " + z + ": " + world.blockRecord(x, y, z, false).describe());
					break;
				}
				case "entities":
					printEntities();
					break;
				case "particles":
					printParticles();
					break;
				case "stop":
					stop();
					break;
				default:
					dispatchCommand(console, trimmed);
			}
		} catch (NoSuchPlayer e) {
			print("[server] " + e.getMessage() + " is not online");
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			print("[server] cannot read: " + trimmed);
		} catch (Throwable t) {
			report("console line '" + trimmed + "'", t);
		}
	}

	private static final class NoSuchPlayer extends RuntimeException {
		NoSuchPlayer(String name) {
			super(name);
		}
	}

	private Player player(String name) {
		Player p = getPlayerExact(name);
		if (p == null) throw new NoSuchPlayer(name);
		return p;
	}

	private static double toDouble(String text) {
		return Double.parseDouble(text);
	}

	private static int toFlooredInt(String text) {
		return (int) Math.floor(Double.parseDouble(text));
	}

	private static BlockFace horizontalFace(float yaw) {
		int q = Math.floorMod(Math.round(yaw / 90F), 4);
		return new BlockFace[] {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST}[q];
	}

	/** A player joins at the location (looking along +Z) and the join event is called. */
	public Player join(String name, Location at) {
		Player p = new Player(name, at);
		players.put(name.toLowerCase(Locale.ROOT), p);
		world.addEntity(p);
		PlayerJoinEvent event = new PlayerJoinEvent(p, name + " joined the game");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) print("[server] " + strip(event.getJoinMessage()));
		return p;
	}

	/** The quit event is called, then the player leaves. */
	public void quit(Player p) {
		PlayerQuitEvent event = new PlayerQuitEvent(p, p.getName() + " left the game");
		pluginManager.callEvent(event);
		players.remove(p.getName().toLowerCase(Locale.ROOT));
		p.leave();
		p.remove();
		lastActionBar.remove(p.getName());
		if (event.getQuitMessage() != null) print("[server] " + strip(event.getQuitMessage()));
	}

	private void printEntities() {
		List<Entity> all = world.getEntities();
		for (Entity e : all) {
			StringBuilder sb = new StringBuilder("[world] ").append(e.getType()).append(" at ").append(xyz(e.getLocation()));
			if (e instanceof Player) sb.append(" player=").append(e.getName());
			if (e.getCustomName() != null) sb.append(" name=\"").append(strip(e.getCustomName())).append('"');
			if (e instanceof ArmorStand) {
				ArmorStand s = (ArmorStand) e;
				if (s.getHelmet() != null) sb.append(" helmet=").append(s.getHelmet().getType());
				if (!s.isVisible()) sb.append(" invisible");
				if (s.isSmall()) sb.append(" small");
			}
			print(sb.toString());
		}
		print("[world] " + all.size() + " entities");
	}

	private void printParticles() {
		Map<String, Integer> particleCounts, soundCounts;
		synchronized (particles) {
			particleCounts = new TreeMap<>(particles);
			soundCounts = new TreeMap<>(sounds);
			particles.clear();
			sounds.clear();
		}
		if (particleCounts.isEmpty() && soundCounts.isEmpty()) print("[world] no particles or sounds");
		particleCounts.forEach((k, v) -> print("[world] particle " + k + ": " + v));
		soundCounts.forEach((k, v) -> print("[world] sound " + k + ": " + v));
	}

	// ---------------------------------------------------------------- Server

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		synchronized (players) {
			// A copy taken now, so players who join or quit later don't change it; Bukkit returns
			// an unmodifiable view that follows the live player list.
			return Collections.unmodifiableList(new ArrayList<>(players.values()));
		}
	}

	@Override
	public Player getPlayerExact(String name) {
		return name == null ? null : players.get(name.toLowerCase(Locale.ROOT));
	}

	@Override
	public World getWorld(String name) {
		// Compares the name case-sensitively against the one world; CraftBukkit looks worlds up by
		// lower-cased name, so "World" would also find "world" there.
		return world.getName().equals(name) ? world : null;
	}

	@Override
	public StandInPluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public StandInScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner argument is not passed on, so the inventory cannot report it; in Bukkit the
		// created inventory gives that owner as its holder.
		return new Inventory(size, title);
	}
}
