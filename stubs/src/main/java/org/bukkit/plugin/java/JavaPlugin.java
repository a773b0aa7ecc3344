// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import lombok.*;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;

@Getter
public abstract class JavaPlugin {
	@Setter
	private Server server;
	/**
	 * Starts empty, while Bukkit's getConfig loads config.yml.
	 */
	private final FileConfiguration config = new FileConfiguration();

	public void onEnable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
