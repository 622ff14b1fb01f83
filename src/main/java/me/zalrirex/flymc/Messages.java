/*
 * Holds the plugin's message texts in static fields shared with Main. setup must run after the
 * constructor has stored the plugin. It loads messages.yml from the data folder, layers the copy
 * bundled in the jar as defaults, and saves so that missing keys are written to disk. loadMessages
 * then copies each text into a field, which Main reads directly.
 */
package me.zalrirex.flymc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {
	
	/**
	 * Loaded from disk by setup; the bundled file only supplies defaults.
	 */
	static FileConfiguration MessagesConfig;
	static File customMessagesConfig;
	static Main plugin;
	static String prefix;
	static Boolean prefixb;
	static String flyOn;
	static Boolean flyOnb;
	static String flyOff;
	static Boolean flyOffb;
	static String pflyOn;
	static Boolean pflyOnb;
	static String pflyOff;
	static Boolean pflyOffb;
	static String disabledworld;
	static String pdisabledworld;
	static String notNumber;
	static String invalidUsage;
	static String pNotFound;
	static String onlyWhileFlying;
	static String speedSet;
	static String speedSetp;
	static String pNotInFly;
	
	public Messages(Main pl){
		plugin = pl;
	}

	public static void setup(){

		customMessagesConfig = new File(plugin.getDataFolder(), "messages.yml");

		MessagesConfig =
				YamlConfiguration.loadConfiguration(customMessagesConfig);

		// Defaults are attached before copyDefaults, so the save below can fill in keys that are
		// absent on disk.
		reloadMessagesConfig();

		getMessagesConfig().options().copyDefaults(true);

		saveMessagesConfig();
	}

	public static void reloadMessagesConfig(){

		InputStream inputStream = plugin.getResource("messages.yml");

		// If the jar has no messages.yml, no defaults are set and only what is on disk is used.
		if (inputStream != null){
			YamlConfiguration yamlConfiguration =
					YamlConfiguration.loadConfiguration(inputStream);

			MessagesConfig.setDefaults(yamlConfiguration);
		}
	}


	public static void saveMessagesConfig(){

		try {

			MessagesConfig.save(customMessagesConfig);

		} catch (IOException ioException) {
			// A failed save is only logged; the in-memory config stays in use.
			Logger.getLogger("Minecraft").log(Level.INFO, "[LiteFly] Error with saving messages config: " + ioException.getClass() + ":" + ioException.getMessage());
		}

	}


	public static FileConfiguration getMessagesConfig(){
		return MessagesConfig;
	}
	
	public static void loadMessages(){
		FileConfiguration msgs = getMessagesConfig();
		
		// Each & becomes the § colour code, so "&aOn" turns into "§aOn". getString falls back to
		// the bundled default, but a key missing from both returns null, and the replace call then
		// throws NullPointerException, leaving later fields unloaded.
		prefix = msgs.getString("prefix.prefix").replace("&", "§");
		prefixb = msgs.getBoolean("prefix.enable");
		
		flyOn = msgs.getString("flyOn.message").replace("&", "§");
		flyOff = msgs.getString("flyOff.message").replace("&", "§");
		
		flyOnb = msgs.getBoolean("flyOn.enable");
		flyOffb = msgs.getBoolean("flyOff.enable");
		
		pflyOn = msgs.getString("playerFlyOn").replace("&", "§");
		pflyOff = msgs.getString("playerFlyOff").replace("&", "§");
		
		disabledworld = msgs.getString("disabledWorld").replace("&", "§");
		pdisabledworld = msgs.getString("playerInDisabledWorld").replace("&", "§");
		
		pNotFound = msgs.getString("playerNotFound").replace("&", "§");
		
		invalidUsage = msgs.getString("speed.invalidUsage").replace("&", "§");
		onlyWhileFlying = msgs.getString("speed.onlyWhileFlying").replace("&", "§");
		speedSet = msgs.getString("speed.speedSetTo").replace("&", "§");
		notNumber = msgs.getString("speed.notNumber").replace("&", "§");
		speedSetp = msgs.getString("speed.speedSetToForPlayer").replace("&", "§");
		pNotInFly = msgs.getString("speed.playerNotInFly").replace("&", "§");
	}
	
}
