// Stand-in for Bukkit's ShapelessRecipe.
package org.bukkit.inventory;

import java.util.*;
import lombok.*;
import org.bukkit.Material;

@RequiredArgsConstructor
public class ShapelessRecipe {
	private final ItemStack result;
	/**
	 * Materials here, while Bukkit lists ItemStacks.
	 */
	@Getter
	private final List<Material> ingredientList = new ArrayList<>();

	public ItemStack getResult() { return result.clone(); }

	public ShapelessRecipe addIngredient(Material ingredient) {
		ingredientList.add(ingredient);
		return this;
	}

	@Override
	public String toString() { return ingredientList + " -> " + result; }
}
