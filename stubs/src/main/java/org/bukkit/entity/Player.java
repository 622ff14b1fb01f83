// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;

public class Player extends Entity {
	
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean allowFlight;
	private boolean flying;
	private float flySpeed = 0.1F;
	
	public Player(String name, World world){
		super(name, world);
	}
	
	public GameMode getGameMode(){
		return gameMode;
	}
	
	public void setGameMode(GameMode gameMode){
		this.gameMode = gameMode;
	}
	
	public boolean getAllowFlight(){
		return allowFlight;
	}
	
	public void setAllowFlight(boolean allowFlight){
		this.allowFlight = allowFlight;
	}
	
	public boolean isFlying(){
		return flying;
	}
	
	public void setFlying(boolean flying){
		if (flying && !allowFlight){
			throw new IllegalArgumentException(getName() + " is not allowed to fly");
		}
		this.flying = flying;
	}
	
	public float getFlySpeed(){
		return flySpeed;
	}
	
	public void setFlySpeed(float flySpeed){
		if (flySpeed < -1 || flySpeed > 1){
			throw new IllegalArgumentException(flySpeed + " is not between -1 and 1");
		}
		this.flySpeed = flySpeed;
	}
	
	public Location getLocation(){
		// Every player stands at the same height; each call gives a new copy.
		return new Location(64);
	}
	
}
