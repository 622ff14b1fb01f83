// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values under dotted paths into nested maps. A path absent here is read from the defaults.
 */
public abstract class FileConfiguration {
	
	private final Map<String, Object> values;
	private FileConfiguration defaults;
	private boolean copyDefaults;
	
	protected FileConfiguration(Map<String, Object> values){
		this.values = values;
	}
	
	/** The options are kept on the configuration itself. */
	public FileConfiguration options(){
		return this;
	}
	
	/** With true, save also writes the default keys that the values lack. */
	public void copyDefaults(boolean copyDefaults){
		this.copyDefaults = copyDefaults;
	}
	
	public void setDefaults(FileConfiguration defaults){
		this.defaults = defaults;
	}
	
	public Object get(String path){
		Object value = values;
		for (String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}
	
	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	
	public boolean getBoolean(String path){
		return get(path) instanceof Boolean value && value;
	}
	
	public int getInt(String path){
		return get(path) instanceof Number value ? value.intValue() : 0;
	}
	
	public List<String> getStringList(String path){
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> value){
			value.forEach(item -> list.add(String.valueOf(item)));
		}
		return list;
	}
	
	public abstract void save(File file) throws IOException;
	
	/** The values to write: with copyDefaults, the defaults' keys are filled in where absent. */
	protected Map<String, Object> toSave(){
		return copyDefaults && defaults != null ? merge(values, defaults.values) : values;
	}
	
	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> values, Map<String, Object> defaults){
		Map<String, Object> merged = new LinkedHashMap<>(defaults);
		values.forEach((key, value) -> merged.merge(key, value, (fallback, own) -> fallback instanceof Map && own instanceof Map ? merge((Map<String, Object>) own, (Map<String, Object>) fallback) : own));
		return merged;
	}
	
}
