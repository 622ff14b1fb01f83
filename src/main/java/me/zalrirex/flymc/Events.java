/*
 * Listens for combat, block break, block place, item drop, world change and join events, and
 * applies rules read from the plugin's config on every event, so changes picked up by a config
 * reload take effect without re-registering. Each handler first checks its feature's enable flag,
 * then skips worlds named in the "Disabled Worlds" list. The four deny handlers cancel the action
 * when the acting player is flying. Creative players are caught only if denyForCreative is set,
 * and when bypassPerms is set a player holding the matching litefly permission is exempt. The
 * world-change handler takes flight away and the join handler grants it.
 */
package me.zalrirex.flymc;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Events implements Listener {
	
	/**
	 * Supplies the config on every handler call; set once by the constructor.
	 */
	private Main plugin;
	
	/**
	 * Shared by all handlers and overwritten at the start of each one, so it only holds the list
	 * read by the latest event.
	 */
	List<String> worlds;
	
	public Events(Main pl){
		plugin = pl;
	}
	
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onPvp(EntityDamageByEntityEvent event){
		
		Entity damager = event.getDamager();
		worlds = plugin.getConfig().getStringList("Disabled Worlds");
		
		if (plugin.getConfig().getBoolean("Settings.blockPvPInFly.enable")){
		// Both sides must be online players, which is what lets the casts to Player below succeed;
		// damage from mobs or projectiles, or damage to non-players, passes untouched.
		if (Bukkit.getOnlinePlayers().contains(event.getEntity()) && Bukkit.getOnlinePlayers().contains(damager)){
		// The disabled-world test uses the attacker's world, not the victim's.
		if (!worlds.contains(damager.getWorld().getName())){
			if (plugin.getConfig().getBoolean("Settings.blockPvPInFly.bypassPerms")){
				// This if only catches creative flyers, and only when denyForCreative is on; the
				// next if requires a non-creative game mode, so the two never both fire. Example:
				// a survival player who is flying and lacks litefly.pvp has the hit cancelled by
				// the next check, whatever denyForCreative says.
				if (plugin.getConfig().getBoolean("Settings.blockPvPInFly.denyForCreative") && ((Player) damager).getGameMode() == GameMode.CREATIVE && !damager.hasPermission("litefly.pvp") && ((Player) damager).isFlying()){
					event.setCancelled(true);
				}
				if (((Player) damager).isFlying() && (!damager.hasPermission("litefly.pvp")) && ((Player) damager).getGameMode() != GameMode.CREATIVE){
					event.setCancelled(true);
				}
			}
			else {
				// Same split by game mode as the bypass branch, but with no permission test, so no
				// permission exempts anyone.
				if (plugin.getConfig().getBoolean("Settings.blockPvPInFly.denyForCreative") && ((Player) damager).getGameMode() == GameMode.CREATIVE && ((Player) damager).isFlying()){
					event.setCancelled(true);
				}
				if (((Player) damager).isFlying() && ((Player) damager).getGameMode() != GameMode.CREATIVE){
					event.setCancelled(true);
				}
			}
		}
		else {
			// The handler only runs on events not already cancelled (ignoreCancelled), so this
			// leaves the event uncancelled as it arrived.
			event.setCancelled(false);
		}
		}
		else {
			event.setCancelled(false);
		}
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onBreak(BlockBreakEvent event){
		
		worlds = plugin.getConfig().getStringList("Disabled Worlds");
		Player p = event.getPlayer();
		
		// Same structure as onPvp, keyed on the denyBreakBlocksInFly section with
		// litefly.breakblocks as the bypass; the world tested is the breaking player's current
		// one.
		if (plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.enable")){
		if (!worlds.contains(p.getWorld().getName())){
			if (plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.bypassPerms")){
				if (plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE && (!p.hasPermission("litefly.breakblocks")) && p.isFlying()){
					event.setCancelled(true);
				}
				if (p.isFlying() && !(p.hasPermission("litefly.breakblocks")) && p.getGameMode() != GameMode.CREATIVE){
					event.setCancelled(true);
				}
			}
			else {
				if (plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE && p.isFlying()){
					event.setCancelled(true);
				}
				if (p.isFlying() && p.getGameMode() != GameMode.CREATIVE){
					event.setCancelled(true);
				}
			}
		}
		else{
			event.setCancelled(false);
		}
		}
		else{
			event.setCancelled(false);
		}
		
	}
	
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onDrop(PlayerDropItemEvent event){
		
		worlds = plugin.getConfig().getStringList("Disabled Worlds");
		Player p = event.getPlayer();
		
		// Same rule set under denyDropItemsInFly, with litefly.dropitems as the bypass permission.
		if (plugin.getConfig().getBoolean("Settings.denyDropItemsInFly.enable")){
		if (!worlds.contains(p.getWorld().getName())){
			if (plugin.getConfig().getBoolean("Settings.denyDropItemsInFly.bypassPerms")){
				if (plugin.getConfig().getBoolean("Settings.denyDropItemsInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE && (!p.hasPermission("litefly.dropitems")) && p.isFlying()){
					event.setCancelled(true);
				}
				if (p.isFlying() && !(p.hasPermission("litefly.dropitems")) && p.getGameMode() != GameMode.CREATIVE){
					event.setCancelled(true);
				}
			}
			else {
				if (plugin.getConfig().getBoolean("Settings.denyDropItemsInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE && p.isFlying()){
					event.setCancelled(true);
				}
				if (p.isFlying() && p.getGameMode() != GameMode.CREATIVE){
					event.setCancelled(true);
				}
			}
		}
		else{
			event.setCancelled(false);
		}
		}
		else{
			event.setCancelled(false);
		}
		
	}
	
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent event){
		
		worlds = plugin.getConfig().getStringList("Disabled Worlds");
		Player p = event.getPlayer();
		
		// Same rule set under denyPlaceBlocksInFly, with litefly.placeblocks as the bypass
		// permission.
		if (plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.enable")){
		if (!worlds.contains(p.getWorld().getName())){
			if (plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.bypassPerms")){
				if (plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE && (!p.hasPermission("litefly.placeblocks")) && p.isFlying()){
					event.setCancelled(true);
				}
				if (p.isFlying() && !(p.hasPermission("litefly.placeblocks")) && p.getGameMode() != GameMode.CREATIVE){
					event.setCancelled(true);
				}
			}
			else {
				if (plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE && p.isFlying()){
					event.setCancelled(true);
				}
				if (p.isFlying() && p.getGameMode() != GameMode.CREATIVE){
					event.setCancelled(true);
				}
			}
		}
		else{
			event.setCancelled(false);
		}
		}
		else{
			event.setCancelled(false);
		}
		
	}
	
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onWorldChange(PlayerChangedWorldEvent event){
		
		worlds = plugin.getConfig().getStringList("Disabled Worlds");
		Player p = event.getPlayer();
		
		if (plugin.getConfig().getBoolean("Settings.removeFlyOnWorldChange.enable")){
		// When this event fires the player is already in the new world, so the disabled-world test
		// is against the destination.
		if (!worlds.contains(p.getWorld().getName())){
			if (plugin.getConfig().getBoolean("Settings.removeFlyOnWorldChange.bypassPerms")) {
				// Only players whose flight is allowed are touched, and creative players keep
				// flight here in every case.
				if (p.getAllowFlight() && p.getGameMode() != GameMode.CREATIVE && !p.hasPermission("litefly.worldchange")) {
					p.setFlying(false);
					p.setAllowFlight(false);
				}
			}
			else{
				if (p.getAllowFlight() && p.getGameMode() != GameMode.CREATIVE) {
					p.setFlying(false);
					p.setAllowFlight(false);
				}
			}
		}
		}
		
	}
	
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onJoin(PlayerJoinEvent event){
		
		worlds = plugin.getConfig().getStringList("Disabled Worlds");
		Player p = event.getPlayer();
		
		if (plugin.getConfig().getBoolean("Settings.flyOnJoin.enable")){
		if (!worlds.contains(p.getWorld().getName())){
			// With needPerms on, only holders of litefly.fly get flight on join; with it off,
			// every joining player outside a disabled world who is not already flying does.
			if (plugin.getConfig().getBoolean("Settings.flyOnJoin.needPerms")) {
				if (p.hasPermission("litefly.fly") && !p.isFlying()) {
					Location loc = p.getLocation();
					loc.setY(loc.getY() + 1);
					// Flight is allowed first because Bukkit refuses setFlying(true) for a player
					// who is not allowed to fly.
					p.setAllowFlight(true);
					p.setFlying(true);
				}
			}
			else{
				if (!p.isFlying()) {
					Location loc = p.getLocation();
					loc.setY(loc.getY() + 1);
					p.setAllowFlight(true);
					p.setFlying(true);
				}
			}
		}
		}
		
	}

}
