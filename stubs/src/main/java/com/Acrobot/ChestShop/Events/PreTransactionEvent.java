// Stand-in for ChestShop's PreTransactionEvent.
package com.Acrobot.ChestShop.Events;

import com.Acrobot.ChestShop.Events.TransactionEvent.TransactionType;
import lombok.*;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Sign;
import org.bukkit.inventory.*;

@Getter
@RequiredArgsConstructor
public class PreTransactionEvent {
	/**
	 * Only these outcomes exist here; ChestShop has more.
	 */
	public enum TransactionOutcome { TRANSACTION_SUCCESFUL, NOT_ENOUGH_SPACE_IN_INVENTORY, INVALID_SHOP, NOT_ENOUGH_STOCK_IN_CHEST, CLIENT_DOES_NOT_HAVE_ENOUGH_MONEY }

	private final Inventory ownerInventory, clientInventory;
	private final OfflinePlayer owner;
	private final Sign sign;
	private final TransactionType transactionType;
	@Setter
	private ItemStack stock;
	private TransactionOutcome transactionOutcome = TransactionOutcome.TRANSACTION_SUCCESFUL;

	public void setCancelled(TransactionOutcome outcome) { transactionOutcome = outcome; }
	public boolean isCancelled() { return transactionOutcome != TransactionOutcome.TRANSACTION_SUCCESFUL; }
}
