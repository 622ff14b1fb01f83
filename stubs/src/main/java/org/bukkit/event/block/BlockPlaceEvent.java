// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class BlockPlaceEvent extends PlayerEvent {
	
	public BlockPlaceEvent(Player player){
		super(player);
	}
	
}
