// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
	
	public PlayerJoinEvent(Player player){
		super(player);
	}
	
}
