// Stand-in for Bukkit's CraftItemEvent.
package org.bukkit.event.inventory;

import lombok.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.CraftingInventory;

@Getter
@RequiredArgsConstructor
public class CraftItemEvent {
	private final CraftingInventory inventory;
	/**
	 * Bukkit's getWhoClicked returns a HumanEntity, not a Player.
	 */
	private final Player whoClicked;
	private final boolean shiftClick;
	@Setter
	private boolean cancelled;
}
