package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;

import org.bukkit.craftbukkit.v1_13_R2.CraftServer;

// A server of an unsupported version.
public class OldServer extends CraftServer {

	public OldServer(File folder) {
		super(folder);
	}
}
