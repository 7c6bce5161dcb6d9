// Minecraft server stand-in: a player or the console.
package org.bukkit.craftbukkit.v1_13_R2;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {

	private final String name;
	String world = "world";
	boolean op;

	public CraftPlayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return () -> world;
	}

	// Operators hold every permission.
	public boolean hasPermission(String name) {
		return op;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
