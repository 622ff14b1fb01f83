// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;
	
	/**
	 * Creates the main class named in the plugin.yml of a jar or class folder; its data folder is
	 * pluginsFolder/<name>.
	 */
	public static JavaPlugin load(File file, File pluginsFolder) throws IOException, ReflectiveOperationException {
		ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		PluginDescriptionFile description;
		try (InputStream stream = loader.getResourceAsStream("plugin.yml")){
			description = new PluginDescriptionFile(stream);
		}
		// No onLoad is called here, while Bukkit calls it before enabling the plug-in.
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.description = description;
		plugin.dataFolder = new File(pluginsFolder, description.getName());
		return plugin;
	}
	
	public Server getServer(){
		return Bukkit.getServer();
	}
	
	public PluginDescriptionFile getDescription(){
		return description;
	}
	
	public File getDataFolder(){
		return dataFolder;
	}
	
	public InputStream getResource(String name){
		return getClass().getClassLoader().getResourceAsStream(name);
	}
	
	public FileConfiguration getConfig(){
		if (config == null){
			reloadConfig();
		}
		return config;
	}
	
	public void reloadConfig(){
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null){
			config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
		}
	}
	
	public void saveConfig(){
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			// Bukkit logs this failure on the plug-in's logger instead of printing it.
			System.err.println("Could not save config.yml: " + e);
		}
	}
	
	public void onEnable(){
	}
	
	public void onDisable(){
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
	
}
