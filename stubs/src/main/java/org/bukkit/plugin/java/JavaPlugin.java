// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;

public abstract class JavaPlugin {

	private final File dataFolder = getServer().nextDataFolder;
	private boolean enabled;

	public File getDataFolder() {
		return dataFolder;
	}

	public CraftServer getServer() {
		return Bukkit.getServer();
	}

	public Command getCommand(String name) {
		return getServer().getPluginCommand(name);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Re-enabling reruns onEnable; Bukkit ignores an unchanged state.
	 */
	public void setEnabled(boolean enabled) {
		if (enabled) {
			this.enabled = true;
			onEnable();
		} else if (this.enabled) {
			this.enabled = false;
			onDisable();
		}
	}

	/**
	 * Makes no parent folders, unlike Bukkit, which also logs a warning when the file already
	 * exists.
	 */
	public void saveResource(String path, boolean replace) throws Exception {
		File file = new File(dataFolder, path);
		if (replace || !file.exists()) {
			try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	// There is no getConfig here to reread.
	public void reloadConfig() {
	}

	public void saveDefaultConfig() throws Exception {
		saveResource("config.yml", false);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
