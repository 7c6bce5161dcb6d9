// Bukkit API stand-in.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;

public class Bukkit {

	private static CraftServer server;

	public static CraftServer getServer() {
		return server;
	}

	/**
	 * This overwrites any earlier server; Bukkit refuses a second one.
	 */
	public static void setServer(CraftServer server) {
		Bukkit.server = server;
	}

	public static CraftServer getPluginManager() {
		return server;
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}
}
