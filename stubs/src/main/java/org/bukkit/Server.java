// Stand-in for a Bukkit server, written for CellJailer: one world, the players, the plug-ins loaded
// from their plugin.yml, and the host's part (joins, typed lines, block, damage and food events,
// ticks) for the console start and the tests. Vault's permission service is registered as the
// installed Vault plug-in would.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final List<World> worlds = List.of(new World());
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final ServicesManager servicesManager = new ServicesManager();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	public final CommandSender console = message -> System.out.println("[console] " + message);

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
		servicesManager.register(Permission.class, new Permission());
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** Reaches every online player and the console. */
	public void broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) {
			player.messages.add(message);
		}
		System.out.println("[broadcast] " + message);
	}

	/** The online player with this name, ignoring case, else null. */
	public Player getPlayer(String name) {
		// Exact name only, unlike Bukkit's getPlayer, which also accepts a name prefix.
		Player player = players.get(name.toLowerCase());
		return player != null && player.isOnline() ? player : null;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values().stream().filter(Player::isOnline).toList();
	}

	/** Host side: loads the plug-in that the loader's plugin.yml names, and its commands. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		Map<String, Map<String, Object>> pluginCommands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		pluginCommands.forEach((name, properties) -> commands.put(name.toLowerCase(), new Command(name, (String) properties.get("usage"))));
		plugins.add(plugin);
		return plugin;
	}

	/** Host side: loads every jar in plugins/. */
	public void loadPlugins() throws Exception {
		File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			loadPlugin(new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()));
		}
	}

	public void enablePlugins() {
		plugins.forEach(JavaPlugin::onEnable);
	}

	public void disablePlugins() {
		plugins.forEach(JavaPlugin::onDisable);
	}

	/** Host side: the player with this name, online or not. */
	public Player player(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
	}

	public Player join(String name) {
		Player player = player(name);
		player.setOnline(true);
		if (player.getLocation() == null) {
			player.setLocation(worlds.get(0).getSpawnLocation());
		}
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) {
		player(name).setOnline(false);
	}

	/** Host side: the player types a command ("/...") or a chat line. */
	public void type(Player player, String line) {
		if (line.startsWith("/")) {
			if (!cancelled(new PlayerCommandPreprocessEvent(player))) {
				dispatch(player, line.substring(1));
			}
		} else if (!cancelled(new AsyncPlayerChatEvent(player, line))) {
			broadcastMessage("<" + player.getName() + "> " + line);
		}
	}

	/** Hands a command line to its executor; shows the usage when the executor returns false. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		Command command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		try {
			if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				// The usage is sent unchanged, whereas Bukkit replaces "<command>" with the label
				// and sends each line separately.
				sender.sendMessage(command.getUsage());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	public boolean breakBlock(Player player) {
		return cancelled(new BlockBreakEvent(player));
	}

	public boolean hurt(Player player) {
		return cancelled(new EntityDamageEvent(player));
	}

	public boolean hunger(Player player) {
		return cancelled(new FoodLevelChangeEvent(player));
	}

	private boolean cancelled(Event event) {
		pluginManager.callEvent(event);
		return event.isCancelled();
	}

	public void tick() {
		scheduler.tick();
	}
}
