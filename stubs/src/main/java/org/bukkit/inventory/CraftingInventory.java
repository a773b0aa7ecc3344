// Stand-in for Bukkit's CraftingInventory.
package org.bukkit.inventory;

import java.util.Arrays;
import lombok.*;

@Getter
@Setter
public class CraftingInventory {
	/**
	 * Any length, unlike Bukkit's fixed grid.
	 */
	private ItemStack[] matrix = {};
	private ItemStack result;

	@Override
	public String toString() { return Arrays.toString(matrix) + " -> " + result; }
}
