// Stand-in for Bukkit's Server: loads the plug-in by its plugin.yml.
package org.bukkit;

import java.io.*;
import java.util.*;
import lombok.*;
import org.bukkit.command.*;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	@Getter
	private final PluginManager pluginManager = new PluginManager();
	@Getter
	private final List<ShapelessRecipe> recipes = new ArrayList<>();
	private final JavaPlugin plugin;

	// Enables plugin.yml's main class, with its data folder's config.yml.
	@SneakyThrows
	public Server(File pluginsFolder) {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.setServer(this);
		File config = new File(pluginsFolder, description.get("name") + "/config.yml");
		if (config.exists()) plugin.getConfig().putAll(new Yaml().load(new FileReader(config)));
		plugin.onEnable();
	}

	public void addRecipe(ShapelessRecipe recipe) { recipes.add(recipe); }

	public void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		// Every command goes to the one plug-in whatever its name, and the result is dropped;
		// Bukkit looks commands up and returns a boolean.
		plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
