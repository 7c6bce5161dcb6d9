// Bukkit API stand-in.
package org.bukkit.entity;

public interface Projectile {

	Object getShooter();
}
