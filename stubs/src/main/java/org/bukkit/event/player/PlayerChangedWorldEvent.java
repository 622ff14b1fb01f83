// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {
	
	public PlayerChangedWorldEvent(Player player){
		super(player);
	}
	
}
