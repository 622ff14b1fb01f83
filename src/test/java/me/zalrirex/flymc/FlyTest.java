/*
 * Runs the compiled plug-in end to end. Each test writes a user config.yml into a fresh temporary
 * folder, loads the plug-in through org.bukkit.Server, then feeds it typed lines and compares all
 * printed text. start must run before play, because play uses the server that start creates.
 * Players and the console print messages as "[name] message", events print their cancelled state,
 * and "state" lines print a player's world, game mode and flight fields, so each assertion is the
 * exact text those lines produce.
 */
package me.zalrirex.flymc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job played through the stand-in server, as typed lines (see the README), on the plug-in
 * loaded from its plugin.yml in a fresh server folder.
 */
class FlyTest {
	
	/**
	 * Expected ahead of every plug-in message except the console's "Only for players!" reply; the
	 * messages' & colour codes are expected back as § codes, so '&cPlayer not found!' prints as
	 * "§cPlayer not found!".
	 */
	static final String PREFIX = "§8[§bLiteFly§8] ";
	
	/**
	 * JUnit makes a new empty directory for each test, so no config or messages file carries over
	 * from one test to the next.
	 */
	@TempDir
	Path folder;
	Server server;
	
	/** Writes the user's config.yml, then loads and enables the plug-in. */
	void start(String config) throws IOException, ReflectiveOperationException {
		// The user's config must exist before load, because load enables the plug-in at once. The
		// classes come from target/classes, resolved against the working directory, so the project
		// must be compiled first.
		Files.createDirectories(folder.resolve("plugins/LiteFly"));
		Files.writeString(folder.resolve("plugins/LiteFly/config.yml"), config);
		server = new Server(folder.toFile());
		server.load(new File("target/classes"));
	}
	
	/** Plays the lines and returns what was printed, one line each. */
	String play(String... lines){
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured by swapping System.out; autoflush sends each println to the buffer at
		// once, and the finally restores the real stream even when a line throws.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			for (String line : lines){
				server.handle(line);
			}
		} finally {
			System.setOut(out);
		}
		// Line ends become \n so the expected strings also match where the system separator is
		// \r\n.
		return printed.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
	}
	
	String file(String name) throws IOException {
		return Files.readString(folder.resolve("plugins/LiteFly/" + name));
	}
	
	@Test
	void enableWritesDefaultsKeepsUserValuesAndRegistersListener() throws Exception {
		// The user's two flyOnJoin values must survive in the saved file, while missing defaults
		// such as maxSpeedLevel are added and messages.yml is written out.
		start("Settings:\n  flyOnJoin:\n    enable: true\n    needPerms: false\n");
		assertTrue(file("config.yml").contains("flyOnJoin:\n    enable: true\n    needPerms: false\n"));
		assertTrue(file("config.yml").contains("maxSpeedLevel: 10"));
		assertTrue(file("messages.yml").contains("playerNotFound: '&cPlayer not found!'"));
		// Alice holds no permission, yet she joins flying because needPerms is false, which also
		// shows that the join listener was registered during enable.
		assertEquals("Alice in world: SURVIVAL allowFlight=true flying=true flySpeed=0.1\n", play("join Alice", "state Alice"));
	}
	
	@Test
	void flyTogglesOwnFlight() throws Exception {
		start("Disabled Worlds: [nether]\n");
		// The extra "fly Alice" line makes Alice actually fly, so the state line shows that the
		// second /fly clears both allowFlight and flying.
		assertEquals("[Alice] " + PREFIX + "§aFly enabled!\n"
				+ "[Alice] " + PREFIX + "§cFly disabled!\n"
				+ "Alice in world: SURVIVAL allowFlight=false flying=false flySpeed=0.1\n",
				play("join Alice", "perm Alice litefly.fly", "Alice /fly", "fly Alice", "Alice /fly", "state Alice"));
		assertEquals("[console] §cOnly for players!\n", play("/fly"));
		assertEquals("[Bob] " + PREFIX + "§cFly is disabled in this world!\n", play("join Bob nether", "perm Bob litefly.fly", "Bob /fly"));
		// Carl lacks litefly.fly, so his /fly prints nothing and his flight stays off.
		assertEquals("Carl in world: SURVIVAL allowFlight=false flying=false flySpeed=0.1\n", play("join Carl", "Carl /fly", "state Carl"));
	}
	
	@Test
	void flyTogglesAnotherPlayersFlight() throws Exception {
		start("Disabled Worlds: [nether]\n");
		// "/fly al" reaches Alice because the server matches a name prefix, ignoring case. When
		// the console grants flight it only allows flying, so the state shows flying=false.
		assertEquals("[console] " + PREFIX + "§aFly enabled for §eAlice§a!\n"
				+ "[Alice] " + PREFIX + "§aFly enabled!\n"
				+ "Alice in world: SURVIVAL allowFlight=true flying=false flySpeed=0.1\n"
				+ "[console] " + PREFIX + "§cFly disabled for §eAlice§c!\n"
				+ "[Alice] " + PREFIX + "§cFly disabled!\n",
				play("join Alice", "/fly al", "state Alice", "/fly Alice"));
		assertEquals("[console] " + PREFIX + "§cPlayer not found!\n", play("/fly Nobody"));
		assertEquals("[console] " + PREFIX + "§eBob §cis in a world where fly is disabled!\n", play("join Bob nether", "/fly Bob"));
		// Carl holds no permission, and the expected output is empty, without even a usage line.
		assertEquals("", play("join Carl", "Carl /fly Alice"));
	}
	
	@Test
	void reloadTakesChangedFilesIntoEffect() throws Exception {
		start("");
		play("join Alice", "perm Alice litefly.fly", "perm Alice litefly.reload");
		// The files are rewritten after enable, so only the reload can bring in the new disabled
		// world and message. Alice, standing in "world", then gets the new text.
		Files.writeString(folder.resolve("plugins/LiteFly/config.yml"), "Disabled Worlds: [world]\n");
		Files.writeString(folder.resolve("plugins/LiteFly/messages.yml"), "disabledWorld: '&cNo flying here'\n");
		assertEquals("[Alice] " + PREFIX + "Litefly's configuration files reloaded!\n"
				+ "[Alice] " + PREFIX + "§cNo flying here\n", play("Alice /fly reload", "Alice /fly"));
	}
	
	@Test
	void speedSetsOwnFlySpeed() throws Exception {
		start("");
		assertEquals("[Alice] " + PREFIX + "§cYou can change your speed only while flight is on!\n",
				play("join Alice", "perm Alice litefly.speed", "perm Alice litefly.fly", "Alice /fly speed 3"));
		// The replaceFirst drops the first printed line, the "Fly enabled!" reply. Level 3 gives
		// flySpeed 0.3, a tenth of the level. "x" is refused as not whole, and 11 as above the
		// default maximum of 10.
		assertEquals("[Alice] " + PREFIX + "§aFly speed set to §e3§a!\n"
				+ "[Alice] " + PREFIX + "§cThe speed level must be a whole number!\n"
				+ "[Alice] " + PREFIX + "§cChoose a speed level from 0 to 10!\n"
				+ "Alice in world: SURVIVAL allowFlight=true flying=false flySpeed=0.3\n",
				play("Alice /fly", "Alice /fly speed 3", "Alice /fly speed x", "Alice /fly speed 11", "state Alice").replaceFirst(".*\n", ""));
	}
	
	@Test
	void speedSetsAnotherPlayersFlySpeed() throws Exception {
		start("");
		assertEquals("[console] " + PREFIX + "§cThat player does not have flight on!\n", play("join Bob", "/fly speed Bob 5"));
		// Bob is told of his new speed before the console is. Level 5 gives flySpeed 0.5.
		assertEquals("[Bob] " + PREFIX + "§aFly speed set to §e5§a!\n"
				+ "[console] " + PREFIX + "§aFly speed set for §eBob§a!\n"
				+ "Bob in world: SURVIVAL allowFlight=true flying=false flySpeed=0.5\n",
				play("perm Bob litefly.fly", "Bob /fly", "/fly speed Bob 5", "state Bob").replaceFirst(".*\n", ""));
	}
	
	@Test
	void pvpIsBlockedForFlyers() throws Exception {
		start("Disabled Worlds: [nether]\nSettings:\n  blockPvPInFly:\n    denyForCreative: true\n");
		// All three players end up flying, and Bob is switched to creative, where denyForCreative
		// still blocks his hits.
		play("join Alice", "join Bob", "join Carl", "perm Alice litefly.fly", "perm Bob litefly.fly", "perm Carl litefly.fly",
				"Alice /fly", "Bob /fly", "Carl /fly", "fly Alice", "fly Bob", "fly Carl", "gamemode Bob creative");
		String cancelled = "EntityDamageByEntityEvent cancelled=true\n", allowed = "EntityDamageByEntityEvent cancelled=false\n";
		// "zombie" is no online player, so it hits as a mob, and its hit on a flyer is let
		// through.
		assertEquals(cancelled + cancelled + allowed, play("hit Alice Carl", "hit Bob Carl", "hit zombie Alice"));
		// Alice's litefly.pvp permission lets her hit. Once Carl has moved into the disabled
		// nether, his hit is allowed too.
		assertEquals(allowed + allowed, play("perm Alice litefly.pvp", "hit Alice Carl", "world Carl nether", "hit Carl Bob"));
	}
	
	@Test
	void breakPlaceAndDropAreBlockedForFlyers() throws Exception {
		start("");
		// %1$s reuses the single argument in all three lines.
		String events = "BlockBreakEvent cancelled=%1$s\nBlockPlaceEvent cancelled=%1$s\nPlayerDropItemEvent cancelled=%1$s\n";
		assertEquals(String.format(events, false), play("join Alice", "break Alice", "place Alice", "drop Alice"));
		play("perm Alice litefly.fly", "Alice /fly", "fly Alice");
		// Once Alice has flight on and is flying, all three actions are expected to be cancelled.
		assertEquals(String.format(events, true), play("break Alice", "place Alice", "drop Alice"));
		play("perm Alice litefly.breakblocks", "perm Alice litefly.placeblocks", "perm Alice litefly.dropitems");
		// Each bypass permission lifts the block on its own action.
		assertEquals(String.format(events, false), play("break Alice", "place Alice", "drop Alice"));
	}
	
	@Test
	void worldChangeTakesFlightAway() throws Exception {
		start("Disabled Worlds: [nether]\n");
		play("join Alice", "join Bob", "join Carl", "perm Alice litefly.fly", "perm Bob litefly.fly", "perm Carl litefly.fly",
				"perm Bob litefly.worldchange", "gamemode Carl creative", "Alice /fly", "Bob /fly", "Carl /fly", "fly Alice", "fly Bob", "fly Carl");
		// Alice keeps flight after her move to nether but loses it on the next move, to end. Bob
		// keeps flight through litefly.worldchange and Carl through creative mode.
		assertEquals("Alice in nether: SURVIVAL allowFlight=true flying=true flySpeed=0.1\n"
				+ "Alice in end: SURVIVAL allowFlight=false flying=false flySpeed=0.1\n"
				+ "Bob in end: SURVIVAL allowFlight=true flying=true flySpeed=0.1\n"
				+ "Carl in end: CREATIVE allowFlight=true flying=true flySpeed=0.1\n",
				play("world Alice nether", "state Alice", "world Alice end", "state Alice", "world Bob end", "state Bob", "world Carl end", "state Carl"));
	}
	
	@Test
	void joinGrantsFlightOnlyWithPermissionUnderNeedPerms() throws Exception {
		// needPerms is left out, so its default applies, and Bob, holding no permission, joins
		// without flight.
		start("Settings:\n  flyOnJoin:\n    enable: true\n");
		assertEquals("Bob in world: SURVIVAL allowFlight=false flying=false flySpeed=0.1\n", play("join Bob", "state Bob"));
	}
	
}
