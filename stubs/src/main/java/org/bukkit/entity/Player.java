// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.*;
import lombok.Getter;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.*;

public class Player extends OfflinePlayer implements CommandSender {
	private final List<String> permissions;
	@Getter
	private final Inventory inventory = new Inventory(36);
	@Getter
	private final List<String> messages = new ArrayList<>();

	public Player(String name, List<String> permissions) {
		super(name);
		this.permissions = permissions;
	}

	@Override
	public boolean isOnline() { return true; }
	/**
	 * Only names given at start count here, with no defaults or operator rights as in Bukkit.
	 */
	public boolean hasPermission(String permission) { return permissions.contains(permission); }

	/**
	 * Always slot 0, not the selected hotbar slot.
	 */
	public ItemStack getItemInHand() { return inventory.getItem(0) == null ? new ItemStack(Material.AIR) : inventory.getItem(0); }

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(message);
	}
}
