/*
 * A Bukkit plugin that limits how often each player may throw lingering potions. onEnable accepts
 * only the listed server versions; on a match it loads config.yml, registers this object for
 * events and the command, and creates the cooldown map, while the enabled flag turns every other
 * handler into a no-op when startup was refused or failed. The launch handler reads the settings
 * from config on each event and maps a player's name to the time of their last allowed throw. The
 * quit and kick handlers drop that entry, and the command either prints help or reloads the
 * config.
 */
package hu.zenlelix.StopLingeringPotionThrow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LingeringPotion;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener, CommandExecutor {

	/**
	 * Replaced as a whole by each loadConfig call, so a reload takes effect at the next event or
	 * command.
	 */
	private FileConfiguration config;
	private File config_file = new File(getDataFolder(), "config.yml");
	private boolean enabled;
	/**
	 * The config-version that loadConfig expects; any other value in config.yml only logs a
	 * warning.
	 */
	private int cver = 2;
	
	/**
	 * Holds the epoch milliseconds of each player's last allowed lingering throw; created in
	 * onEnable only on the supported-version path.
	 */
	private static Map<String, Long> cooldownTime;

	@Override
	public void onEnable() {
		try {
			enabled = true;
			// CraftBukkit's server class lives in a package such as
			// org.bukkit.craftbukkit.v1_12_R1, so index 3 after splitting on dots yields the
			// version tag.
			String version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
			if (version.equals("v1_9_R1") || version.equals("v1_9_R2") 
			|| version.equals("v1_10_R1") || version.equals("v1_11_R1") 
			|| version.equals("v1_12_R1") || version.equals("v1_13_R1") 
			|| version.equals("v1_13_R2") || version.equals("v1_13_R3")) {
				loadConfig();

				Bukkit.getPluginManager().registerEvents(this, this);
				cooldownTime = new HashMap<>();

				getCommand("stoplingeringpotionthrow").setExecutor(this);
			} else {
				Bukkit.getConsoleSender().sendMessage("[StopLingeringPotionThrow]§c Your server version is not supported by StopLingeringPotionThrow plugin!");
				enabled = false;
				getServer().getPluginManager().disablePlugin(this);
			}
		} catch (Exception e) {
			enabled = false;
			e.printStackTrace();
			Bukkit.getLogger().log(Level.WARNING, "Please report it here:\nhttps://bugs.example/StopLingeringPotionThrow/issues");
		}
	}

	@Override
	public void onDisable() {
		if (!enabled) {
			return;
		}

		try {
			getServer().getScheduler().cancelTasks(this);
			enabled = false;
		} catch (Exception e) {
			e.printStackTrace();
			Bukkit.getLogger().log(Level.WARNING, "Please report it here:\nhttps://bugs.example/StopLingeringPotionThrow/issues");
		}
	}

	private void loadConfig() {
		try {
			if (!getDataFolder().exists())
				getDataFolder().mkdir();

			// An existing file is read, and the config-version check is done only here; a missing
			// file is first copied from the jar's config.yml.
			if (config_file.exists()) {
				config = YamlConfiguration.loadConfiguration(config_file);
				config.load(config_file);
				reloadConfig();
				saveDefaultConfig();

				// The comparison is with a boxed Integer, so it matches only when the YAML value
				// loads as that same integer.
				if (!config.isSet("config-version") || !config.get("config-version").equals(cver)) {
					logConsole(Level.WARNING, "Found outdated configuration (config.yml)! (Your version: "+config.getString("config-version")+ " | Newest version: "+ cver +")");
				}
				
			} else {
				saveResource("config.yml", false);
				config = YamlConfiguration.loadConfiguration(config_file);
				logConsole(Level.INFO, "The 'config.yml' file successfully created!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bukkit.getLogger().log(Level.WARNING, "Please report it here:\nhttps://bugs.example/StopLingeringPotionThrow/issues");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!enabled) {
			return true;
		}

		try {
			if (!cmd.getName().equalsIgnoreCase("stoplingeringpotionthrow")) {
				return true;
			}
			
			// With no arguments the command prints every configured help line, with %command%
			// replaced by the alias the sender typed.
			if (args.length == 0) {
				if (!sender.hasPermission("stoplingeringpotionthrow.help")) {
					if (config.getString("messages.no-permission") != null && !config.getString("messages.no-permission").equals("")) 
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.no-permission").replace("%perm%", "stoplingeringpotionthrow.help")));
			
					return true;
				}
				
				for (String line : config.getStringList("messages.chat-messages")) {
					line = line.replace("%command%", label);
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
				}
				
				return true;
			}

			// Any other first argument falls through and returns true with no output.
			if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
				if (!sender.hasPermission("stoplingeringpotionthrow.reload")) {
					if (config.getString("messages.no-permission") != null && !config.getString("messages.no-permission").equals(""))
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.no-permission").replace("%perm%", "stoplingeringpotionthrow.reload")));
					
					return true;
				}

				loadConfig();

				if (config.getString("messages.reload-config") != null && !config.getString("messages.reload-config").equals(""))
				{
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.reload-config")));
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logConsole(Level.WARNING, "Please report it here:\nhttps://bugs.example/StopLingeringPotionThrow/issues");
		}

		return true;
	}

	@SuppressWarnings({ "deprecation", "unused" })
	@EventHandler
	public void onProjectileLaunch(ProjectileLaunchEvent ev) {
		if (!enabled) {
			return;
		}

		if (ev.isCancelled()) {
			return;
		}

		// Each check below leaves the launch alone, so only a player without the bypass
		// permission, with enable-permission on, outside the whitelisted worlds, throwing a
		// lingering potion, is rate-limited.
		if (!config.getBoolean("enable")) {
			return;
		}

		long now = System.currentTimeMillis();

		if (ev.getEntity().getShooter() instanceof Player) {
			Player pl = (Player) ev.getEntity().getShooter();
			Long ct = cooldownTime.get(pl.getName());

			if (!pl.hasPermission(config.getString("bypass-permission"))) {
				if (config.getBoolean("enable-permission")) {
					if (!config.getStringList("whitelisted-worlds").contains(pl.getWorld().getName())) {
						if (ev.getEntity() instanceof ThrownPotion) {

							if (ev.getEntity() instanceof LingeringPotion) {

								if (ct != null) {
									// Example: interval 5 and a last throw at 1000 ms give a
									// cooldown end of 6000 ms; a throw at 3500 ms is inside it.
									long cooldownEnd = ct + config.getInt("interval") * 1000;
									if (now < cooldownEnd) {

										// Whole seconds rounded down, plus one, so the message
										// never says zero; for 2500 ms left this is 2 + 1 = 3, and
										// %s% becomes "s".
										int timeRemaining = (int) ((cooldownEnd - now) / 1000L) + 1;

										// When interval is zero or less, no throw is cancelled and
										// the timestamp is simply refreshed.
										if (config.getInt("interval") > 0) {
											String msg = config.getString("messages.wait-message");

											if (msg != null && !msg.equals("")) {
												msg = ChatColor.translateAlternateColorCodes('&', 
														msg.replace("%time%", String.valueOf(timeRemaining)).replace("%s%", timeRemaining > 1 ? "s" : ""));
												
												pl.sendMessage(msg);
											}
											
											ev.setCancelled(true);
											return;
										}
									}
								} else {
									ct = 0L;
								}
								
								// Reached only for a throw that was not cancelled, so a blocked
								// attempt does not extend the cooldown.
								cooldownTime.put(pl.getName(), now);
							}
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e) {
		// Clearing the entry on quit and kick keeps the map limited to online players and resets
		// the cooldown for a player who reconnects.
		if (cooldownTime.get(e.getPlayer().getName()) != null) {
			cooldownTime.remove(e.getPlayer().getName());
		}
	}
	
	@EventHandler
	public void onPlayerKick(PlayerKickEvent e) {
		if (cooldownTime.get(e.getPlayer().getName()) != null) {
			cooldownTime.remove(e.getPlayer().getName());
		}
	}

	/**
	 * Output goes through the server logger only when logconsole is true.
	 */
	private void logConsole(Level level, String error) {
		if (config.getBoolean("logconsole")) {
			Bukkit.getLogger().log(level, "[StopLingeringPotionThrow] " + error);
		}
	}

}
