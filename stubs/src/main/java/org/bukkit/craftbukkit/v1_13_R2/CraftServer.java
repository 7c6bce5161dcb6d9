// Minecraft server stand-in.
package org.bukkit.craftbukkit.v1_13_R2;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {

	private final File pluginsFolder;
	// For the plug-in being created.
	public File nextDataFolder;
	private final CraftPlayer console = new CraftPlayer("CONSOLE");
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, CraftPlayer> players = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();

	public CraftServer(File folder) {
		pluginsFolder = new File(folder, "plugins");
		pluginsFolder.mkdir();
		console.op = true;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("."));
		for (File jar : server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.load(jar);
		}
		server.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	// The server is the plug-in manager and scheduler.
	public CraftServer getPluginManager() {
		return this;
	}

	public CraftServer getScheduler() {
		return this;
	}

	/**
	 * Ignores the plug-in; Bukkit rejects listeners from a disabled plug-in.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Only disables the plug-in; Bukkit's disablePlugin also cancels its tasks and unregisters its
	 * listeners, which here keep receiving events.
	 */
	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
	}

	// No task is ever scheduled.
	public void cancelTasks(JavaPlugin plugin) {
	}

	/**
	 * Calls each annotated method whose first parameter fits, in reflection order, ignoring the
	 * priority and ignoreCancelled settings that Bukkit's dispatch honours.
	 */
	public void callEvent(Object event) throws Exception {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
		Map<String, Map<String, List<String>>> pluginCommands = (Map) description.get("commands");
		for (String name : pluginCommands.keySet()) {
			Command command = new Command(name);
			commands.put(name, command);
			for (String alias : pluginCommands.get(name).get("aliases")) {
				commands.put(alias, command);
			}
		}
		nextDataFolder = new File(pluginsFolder, (String) description.get("name"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugins.add(plugin);
		plugin.setEnabled(true);
		return plugin;
	}

	public void run(BufferedReader in) throws Exception {
		String line;
		while ((line = in.readLine()) != null && !line.equals("stop")) {
			handle(line);
		}
		for (JavaPlugin plugin : plugins) {
			disablePlugin(plugin);
		}
	}

	public void handle(String line) throws Exception {
		String[] words = line.split(" ", 3);
		switch (words[0]) {
		case "op":
			player(words[1]).op = true;
			break;
		case "as":
			dispatch(player(words[1]), words[2]);
			break;
		case "join":
			player(words[1]).world = words[2];
			break;
		case "throw":
			CraftPlayer shooter = player(words[1]);
			ProjectileLaunchEvent event = new ProjectileLaunchEvent(words[2].equals("lingering") ? (LingeringPotion) () -> shooter
					: words[2].equals("splash") ? (ThrownPotion) () -> shooter : (Projectile) () -> shooter);
			callEvent(event);
			System.out.println(line + (event.isCancelled() ? ": cancelled" : ": flies"));
			break;
		case "quit":
		case "kick":
			CraftPlayer player = player(words[1]);
			players.remove(words[1]);
			callEvent(words[0].equals("quit") ? new PlayerQuitEvent(player) : new PlayerKickEvent(player));
			break;
		default:
			dispatch(console, line);
		}
	}

	private CraftPlayer player(String name) {
		return players.computeIfAbsent(name, CraftPlayer::new);
	}

	private void dispatch(CommandSender sender, String line) {
		String[] args = line.split(" ");
		Command command = commands.get(args[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + args[0]);
		} else {
			command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
		}
	}
}
