// Stand-in for the Bukkit API: only what the plug-in calls, not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	
	@SuppressWarnings("unchecked")
	private YamlConfiguration(Object values){
		super(values instanceof Map ? (Map<String, Object>) values : new LinkedHashMap<>());
	}
	
	/** A missing or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file){
		// Malformed YAML throws out of this stub uncaught, whereas Bukkit logs it and returns an
		// empty configuration.
		try (InputStream stream = new FileInputStream(file)){
			return loadConfiguration(stream);
		} catch (IOException e) {
			return new YamlConfiguration(null);
		}
	}
	
	public static YamlConfiguration loadConfiguration(InputStream stream){
		return new YamlConfiguration(new Yaml().load(stream));
	}
	
	@Override
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)){
			new Yaml(options).dump(toSave(), writer);
		}
	}
	
}
