// Stand-in for Bukkit's Inventory.
package org.bukkit.inventory;

import java.util.*;
import java.util.stream.Collectors;
import lombok.Getter;
import org.bukkit.Material;

public class Inventory {
	@Getter
	private final ItemStack[] contents;

	public Inventory(int size) { contents = new ItemStack[size]; }
	public ItemStack getItem(int slot) { return contents[slot]; }

	public int firstEmpty() { return Arrays.asList(contents).indexOf(null); }

	public boolean contains(Material type, int amount) { return all(type).values().stream().mapToInt(ItemStack::getAmount).sum() >= amount; }
	/**
	 * Stacks match on type and data only, ignoring the author, both here and in removeItem, where
	 * Bukkit compares whole items.
	 */
	public boolean containsAtLeast(ItemStack item, int amount) { return all(item.getType()).values().stream().filter(stack -> stack.data == item.data).mapToInt(ItemStack::getAmount).sum() >= amount; }

	public HashMap<Integer, ItemStack> all(Material type) {
		HashMap<Integer, ItemStack> found = new HashMap<>();
		for (int slot = 0; slot < contents.length; slot++) if (contents[slot] != null && contents[slot].getType() == type) found.put(slot, contents[slot]);
		return found;
	}

	public void remove(Material type) { all(type).keySet().forEach(slot -> contents[slot] = null); }

	// Each stack whole into the first empty slot, or dropped.
	public void addItem(ItemStack... items) {
		// Bukkit instead fills matching stacks first and returns whatever did not fit.
		for (ItemStack item : items) if (firstEmpty() != -1) contents[firstEmpty()] = item;
	}

	// From stacks of the same type and data; one that reaches 0 is emptied.
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int slot : all(item.getType()).keySet()) {
				ItemStack stack = contents[slot];
				if (stack.data != item.data) continue;
				stack.setAmount(stack.getAmount() - left);
				left = Math.max(0, -stack.getAmount());
				if (stack.getAmount() <= 0) contents[slot] = null;
			}
		}
	}

	@Override
	public String toString() { return Arrays.stream(contents).filter(Objects::nonNull).collect(Collectors.toList()).toString(); }
}
