// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit;

public class Location {
	
	private double y;
	
	public Location(double y){
		this.y = y;
	}
	
	public double getY(){
		return y;
	}
	
	public void setY(double y){
		this.y = y;
	}
	
}
