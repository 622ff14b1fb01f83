/*
 * Plugin entry point: on enable it writes the default config, loads message texts into Messages'
 * static fields and registers Events as a listener. It handles /fly in several forms. No arguments
 * toggles the sender's own flight, and one argument either reloads config and messages or toggles
 * a named player's flight. "speed" followed by one or two more arguments sets the fly speed of the
 * sender or of a named player. World checks read the "Disabled Worlds" list at call time, and most
 * replies go through sendMessage, which adds the prefix when it is enabled.
 */
package me.zalrirex.flymc;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Set to this in onEnable and handed to Events; it is null until then.
	 */
	Main plugin;
	PluginManager pm = this.getServer().getPluginManager();
	Messages msgs;
	List<String> worlds;
	
	@Override
	public void onEnable() {
		// Must run before registerEvents, which passes this field to the Events constructor.
		plugin = this;
		registerConfig();
		registerMessages();
		registerEvents();
		
	    logger.log(Level.INFO, String.format("LiteFly Enabled! Plugin made special for Sample Server!", getDescription().getName(), getDescription().getVersion()));
	}
	

	@Override
	public void onDisable() {
		logger.log(Level.INFO, String.format("LiteFly Disabled!", getDescription().getName(), getDescription().getVersion()));
	}
	
	private void registerMessages(){
		// The instance is created first because its constructor stores the plugin reference that
		// setup needs to find the data folder.
		msgs = new Messages(this);
		Messages.setup();
		Messages.loadMessages();
		logger.info("[LiteFly] Messages loaded!");
	}
	private void registerConfig(){
		// copyDefaults plus saveConfig writes any keys from the bundled config.yml that are
		// missing on disk, so a fresh install gets a complete file.
		getConfig().options().copyDefaults(true);
		saveConfig();
		logger.info("[LiteFly] Config loaded!");
	}
	
	public void registerEvents() {
		pm.registerEvents(new Events(plugin), this);
		logger.info("[LiteFly] Events loaded!");
	}
	
	/**
	 * Each args.length block below is a separate if, and a length outside 0..3 gets no reply.
	 * Every path returns true, so Bukkit sends no usage text after the command's own reply.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
	
		Player p = null;
		// Read on each command, so changes loaded by /fly reload take effect at once.
		worlds = getConfig().getStringList("Disabled Worlds");
		
		// p stays null for the console and other non-player senders; branches that need a player
		// test for that.
		if (sender instanceof Player){
			p = (Player) sender;
		}
		
		if (cmd.getName().equalsIgnoreCase("fly")){
			if (args.length ==0){
				if (p != null){
					if (!worlds.contains(p.getWorld().getName())){
					// Without litefly.fly nothing happens and no reply is sent. The toggle reads
					// getAllowFlight, not isFlying, so a player who is allowed to fly but standing
					// on the ground gets switched off.
					if (p.hasPermission("litefly.fly")){
						if (p.getAllowFlight()){
							p.setAllowFlight(false);
							p.setFlying(false);
							if (Messages.flyOffb){
							sendMessage(p, Messages.flyOff);
							}
						}
						else {
							// Turning flight on only allows it; the player still has to start
							// flying themselves.
							p.setAllowFlight(true);
							if (Messages.flyOnb){
							sendMessage(p, Messages.flyOn);
							}
						}
					}
					}
					else{
						sendMessage(p, Messages.disabledworld);
					}
				}
				else{
					sender.sendMessage("§cOnly for players!");
				}
			}
			
			
			if (args.length ==1){
				// "reload" is excluded here and handled by the next block, so any other single
				// argument is treated as a player name.
				if (!args[0].equals("reload")){
				if (getServer().getPlayer(args[0])!= null){
				Player target = getServer().getPlayer(args[0]);
				String targetname = getServer().getPlayer(args[0]).getName();
					if (!worlds.contains(target.getWorld().getName())){
				// A sender without litefly.flyothers gets no reply, while the disabled-world
				// message below is sent whatever the sender's permissions.
				if (sender.hasPermission("litefly.flyothers")){
					if (target.getAllowFlight()){
						target.setAllowFlight(false);
						target.setFlying(false);
						sendMessage(sender, Messages.pflyOff.replace("%target%", targetname));
						if (Messages.flyOffb){
						sendMessage(target, Messages.flyOff);
						}
					}
					else{
						target.setAllowFlight(true);
						sendMessage(sender, Messages.pflyOn.replace("%target%", targetname));
						if (Messages.flyOnb){
						sendMessage(target, Messages.flyOn);
						}
					}
				}
					}
					else{
						sendMessage(sender, Messages.pdisabledworld.replace("%target%", targetname));
					}
				}
				else{
					sendMessage(sender, Messages.pNotFound);
				}
				}
			}
			
			
			if (args.length == 1){
			if (args[0].equals("reload") && sender.hasPermission("litefly.reload")){
				Messages.setup();
				Messages.loadMessages();
				// messages.yml is reloaded before the main config, and both are done before the
				// confirmation is sent.
				this.reloadConfig();
				sendMessage(sender, "Litefly's configuration files reloaded!");
			}
			}
			
			if (args.length == 2){
				if (args[0].equals("speed") && sender.hasPermission("litefly.speed")){
				if (p != null){
					if (!worlds.contains(p.getWorld().getName())){
					String speed = args[1];
					// Levels are integers from 0 to maxSpeedLevel, and the speed set is the level
					// divided by 10: level 7 gives 0.7, level 0 gives 0.
					Integer maxSpeed = getConfig().getInt("Settings.changeFlySpeed.maxSpeedLevel");
					
					if (isNumber(speed)){
					// With onlyInFly on, "in fly" means flight is allowed (getAllowFlight), not
					// that the player is airborne. The three ifs that follow exclude each other,
					// so exactly one of them replies.
					if (getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly") && p.getAllowFlight()){
					if (Integer.parseInt(args[1]) >=0 && Integer.parseInt(args[1]) <= maxSpeed){
					p.setFlySpeed(Integer.parseInt(args[1])/10F);
					sendMessage(p, Messages.speedSet.replace("%speed%", speed));
					}
					else{
						sendMessage(p, Messages.invalidUsage.replace("%maxSpeedLevel%", String.valueOf(maxSpeed)));
					}
					}
					if (getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly") && !p.getAllowFlight()){
						sendMessage(p, Messages.onlyWhileFlying);
					}
					if (!getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly")){
						if (Integer.parseInt(args[1]) >=0 && Integer.parseInt(args[1]) <= maxSpeed){
						p.setFlySpeed(Integer.parseInt(args[1])/10F);
						sendMessage(p, Messages.speedSet.replace("%speed%", speed));
						}
						else{
							sendMessage(p, Messages.invalidUsage.replace("%maxSpeedLevel%", String.valueOf(maxSpeed)));
						}
					}
					}
					else{
						sendMessage(p, Messages.notNumber);
					}
					}
					else{
						sendMessage(p, Messages.disabledworld);
					}
				}
				else{
					sender.sendMessage("§cOnly for players!");
				}
				}
			}
			
			if (args.length == 3){
				if (args[0].equals("speed") && sender.hasPermission("litefly.speedothers")){
				// The player is looked up by name each time it is used here, and replies use the
				// found player's own name rather than the typed one.
				if (getServer().getPlayer(args[1]) != null){
					Player target = getServer().getPlayer(args[1]);
					String targetname = getServer().getPlayer(args[1]).getName();
					if (!worlds.contains(target.getWorld().getName())){
					String speed = args[2];
					Integer maxSpeed = getConfig().getInt("Settings.changeFlySpeed.maxSpeedLevel");
					
					
					if (isNumber(speed)){
					if (getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly") && target.getAllowFlight()){
					// Same 0..maxSpeedLevel range and level/10 conversion as the self form; the
					// target and the sender each get a message.
					if (Integer.parseInt(args[2]) >=0 && Integer.parseInt(args[2]) <= maxSpeed){
					target.setFlySpeed(Integer.parseInt(args[2])/10F);
					
						sendMessage(target, Messages.speedSet.replace("%speed%", speed));
						sendMessage(sender, Messages.speedSetp.replace("%target%", targetname));
					
					}
					else{
						sendMessage(sender, Messages.invalidUsage.replace("%maxSpeedLevel%", String.valueOf(maxSpeed)));
					}
					}
					if (getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly") && !target.getAllowFlight()){
						sendMessage(sender, Messages.pNotInFly);						
					}
					if (!getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly")){
						if (Integer.parseInt(args[2]) >=0 && Integer.parseInt(args[2]) <= maxSpeed){
						target.setFlySpeed(Integer.parseInt(args[2])/10F);
						
						// replaceAll reads %speed% as a regex pattern, which contains no special
						// characters, and the replacement is text that isNumber has already
						// accepted.
						sendMessage(target, Messages.speedSet.replaceAll("%speed%", speed));
						sendMessage(sender, Messages.speedSetp.replace("%target%", targetname));

					}
					else{
						sendMessage(sender, Messages.invalidUsage.replace("%maxSpeedLevel%", String.valueOf(maxSpeed)));
					}
					}
					}
					else{
						sendMessage(sender, Messages.notNumber);
					}
					}
					else{
						
						sendMessage(sender, Messages.pdisabledworld.replace("%target%", targetname));

					}
				}
				else{
					sendMessage(sender, Messages.pNotFound);
				}
				}
			}
		
			
		}
		return true;
		
	}
	
	/**
	 * Adds the prefix only when prefix.enable was true at the last loadMessages.
	 */
	public void sendMessage(CommandSender sender, String message){
		if (Messages.prefixb){
			sender.sendMessage(Messages.prefix + message);
		}
		else{
			sender.sendMessage(message);
		}
	}
	
	/**
	 * True for any text Integer.parseInt accepts, including a leading sign such as "-3" or "+5";
	 * decimals, empty text and values beyond int range give false. A negative value passes here
	 * and is then rejected by the caller's range check.
	 */
	public boolean isNumber(String s) {
	      try {
	         Integer.parseInt(s);
	      } catch (NumberFormatException ex) {
	         return false;
	      }
	      return true;
	   }
	
}
