/*
 * Runs the plug-in end to end: before each test a new CraftServer in a fresh temporary folder
 * loads the built classes, and the tests drive it with console lines. Standard output goes into
 * one buffer that run clears first, so each check sees only its own batch. edit rewrites the saved
 * config.yml by text replacement, and the tests apply each change with a reload command or a new
 * start.
 */
package hu.zenlelix.StopLingeringPotionThrow;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.logging.*;

import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.OldServer;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	// The built classes stand for the jar.
	private final File classes = new File("target/classes");
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private CraftServer server;

	@Before
	public void start() throws Exception {
		System.setOut(new PrintStream(out));
		server = new CraftServer(folder.getRoot());
		server.load(classes);
	}

	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString();
	}

	private void edit(String from, String to) throws Exception {
		Path config = folder.getRoot().toPath().resolve("plugins/StopLingeringPotionThrow/config.yml");
		Files.write(config, new String(Files.readAllBytes(config)).replace(from, to).getBytes());
	}

	@Test
	public void enable() throws Exception {
		// The handler copies Minecraft-logger records into the same buffer; StreamHandler buffers
		// them, so flush must come before the buffer is read.
		StreamHandler log = new StreamHandler(out, new SimpleFormatter());
		Logger.getLogger("Minecraft").addHandler(log);
		edit("config-version: 2", "config-version: 1");
		start();
		log.flush();
		assertTrue(out.toString().contains("(Your version: 1 "));
		// OldServer differs from CraftServer only in its package, and the plug-in must end up
		// disabled on it.
		assertFalse(new OldServer(folder.getRoot()).load(classes).isEnabled());
		assertTrue(out.toString().contains("version is not supported"));
	}

	@Test
	public void help() throws Exception {
		assertTrue(run("as Steve slpt").contains("[Steve] §cYou need stoplingeringpotionthrow.help."));
		assertTrue(run("op Steve", "as Steve slpt").contains("[Steve] §6/slpt reload"));
	}

	@Test
	public void reload() throws Exception {
		assertEquals("[CONSOLE] §aReloaded.\n", run("stoplingeringpotionthrow rl"));
		assertTrue(run("as Steve slpt reload").contains("stoplingeringpotionthrow.reload."));
		edit("'&aReloaded.'", "''");
		assertEquals("", run("slpt reload"));
	}

	@Test
	public void stop() throws Exception {
		server.run(new BufferedReader(new StringReader("stop")));
		assertEquals("", run("slpt"));
	}

	@Test
	public void cooldown() throws Exception {
		String output = run("throw Steve lingering", "throw Steve lingering", "throw Steve splash", "throw Steve arrow",
				"op Al", "throw Al lingering", "throw Al lingering", "join Bob creative", "throw Bob lingering", "throw Bob lingering");
		assertTrue(output.matches("(?s).*Wait 1[01] seconds.\nthrow Steve lingering: cancelled.*"));
		// Split gives 2 parts for exactly one match, so only Steve's second lingering throw is
		// cancelled: the splash potion and arrow pass, op Al passes, and Bob passes in the world
		// named creative.
		assertEquals(2, output.split("cancelled").length);
		for (String setting : new String[] { "interval: 10", "enable: true", "enable-permission: true" }) {
			// Each setting is lifted on its own and restored afterwards; for example, interval: 10
			// becomes interval: 0.
			String lifted = setting.replace("10", "0").replace("true", "false");
			edit(setting, lifted);
			assertFalse(run("slpt reload", "throw Steve lingering").contains("cancelled"));
			edit(lifted, setting);
		}
	}

	@Test
	public void leaving() throws Exception {
		assertFalse(run("throw Steve lingering", "quit Steve", "throw Steve lingering", "kick Steve", "throw Steve lingering").contains("cancelled"));
	}
}
