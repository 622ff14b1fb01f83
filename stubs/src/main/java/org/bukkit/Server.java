// Stand-in for a Bukkit server: loads the plug-ins in plugins/ and plays typed lines to them. Not the real server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	
	final Map<String, Player> players = new LinkedHashMap<>();
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final CommandSender console = new CommandSender("console"){
		@Override
		public boolean hasPermission(String permission){
			return true;
		}
	};
	
	/** A server whose plug-ins keep their data in folder/plugins. */
	public Server(File folder){
		this.folder = folder;
		Bukkit.server = this;
	}
	
	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars){
			server.load(jar);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()){
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
		server.plugins.forEach(JavaPlugin::onDisable);
	}
	
	/** Creates and enables the plug-in in a jar or class folder. */
	public void load(File file) throws IOException, ReflectiveOperationException {
		JavaPlugin plugin = JavaPlugin.load(file, new File(folder, "plugins"));
		plugins.add(plugin);
		plugin.onEnable();
	}
	
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	
	/** The online player of that exact name, else the first whose name starts with it, case ignored. */
	public Player getPlayer(String name){
		// The exact lookup here is case-sensitive, and the first prefix match in join order wins.
		// A Bukkit server matches exact names ignoring case and picks the prefix match closest in
		// length to the given name.
		if (players.containsKey(name)){
			return players.get(name);
		}
		for (Player player : players.values()){
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())){
				return player;
			}
		}
		return null;
	}
	
	/** Plays one typed line; the README lists them. */
	public void handle(String line){
		String[] words = line.trim().split("\\s+");
		if (words[0].startsWith("/")){
			dispatch(console, words);
			return;
		}
		boolean command = words.length > 1 && words[1].startsWith("/");
		Player player = players.get(words.length > 1 ? words[command ? 0 : 1] : null);
		if (player == null && !words[0].equals("join") && !words[0].equals("hit")){
			System.out.println("Unknown line, or no such player online: " + line);
			return;
		}
		if (command){
			dispatch(player, Arrays.copyOfRange(words, 1, words.length));
			return;
		}
		switch (words[0]){
			case "join" -> {
				player = new Player(words[1], new World(words.length > 2 ? words[2] : "world"));
				players.put(player.getName(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			}
			case "perm" -> player.addPermission(words[2]);
			case "gamemode" -> player.setGameMode(GameMode.valueOf(words[2].toUpperCase()));
			case "fly" -> {
				try {
					player.setFlying(true);
				} catch (IllegalArgumentException e) {
					System.out.println(e.getMessage());
				}
			}
			case "world" -> {
				player.setWorld(new World(words[2]));
				pluginManager.callEvent(new PlayerChangedWorldEvent(player));
			}
			case "break" -> report(new BlockBreakEvent(player));
			case "place" -> report(new BlockPlaceEvent(player));
			case "drop" -> report(new PlayerDropItemEvent(player));
			case "hit" -> {
				// A name that is no online player stands for a mob in the other one's world.
				Entity victim = players.containsKey(words[2]) ? players.get(words[2]) : new Entity(words[2], player.getWorld());
				report(new EntityDamageByEntityEvent(player != null ? player : new Entity(words[1], victim.getWorld()), victim));
			}
			case "state" -> System.out.println(player.getName() + " in " + player.getWorld().getName() + ": " + player.getGameMode() + " allowFlight=" + player.getAllowFlight() + " flying=" + player.isFlying() + " flySpeed=" + player.getFlySpeed());
			default -> System.out.println("Unknown line: " + line);
		}
	}
	
	private void report(Event event){
		pluginManager.callEvent(event);
		System.out.println(event.getClass().getSimpleName() + " cancelled=" + event.isCancelled());
	}
	
	/** Runs "/label args..." as the sender; a false return sends the command's usage. */
	private void dispatch(CommandSender sender, String[] words){
		String label = words[0].substring(1);
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : plugins){
			// Only the command's own name is looked up, and its permission entry in plugin.yml is
			// never checked. Bukkit also answers to aliases and refuses a sender who lacks that
			// permission before it calls onCommand.
			Map<String, Object> command = plugin.getDescription().getCommands().get(label.toLowerCase());
			if (command != null){
				if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, args) && command.get("usage") != null){
					sender.sendMessage(command.get("usage").toString().replace("<command>", label));
				}
				return;
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}
	
}
