// Stand-in for Bukkit's PrepareItemCraftEvent.
package org.bukkit.event.inventory;

import java.util.List;
import lombok.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.CraftingInventory;

@Getter
@RequiredArgsConstructor
public class PrepareItemCraftEvent {
	private final CraftingInventory inventory;
	/**
	 * Bukkit's getViewers gives a List of HumanEntity.
	 */
	private final List<Player> viewers;
}
