// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.util.HashMap;

public class FileConfiguration extends HashMap<String, Object> {
	/**
	 * A non-Boolean value throws here, where Bukkit returns def.
	 */
	public boolean getBoolean(String path, boolean def) { return (Boolean) getOrDefault(path, def); }
}
