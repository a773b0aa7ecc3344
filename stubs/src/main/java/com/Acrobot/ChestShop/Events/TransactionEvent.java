// Stand-in for ChestShop's TransactionEvent.
package com.Acrobot.ChestShop.Events;

public class TransactionEvent {
	public enum TransactionType { BUY, SELL }
}
