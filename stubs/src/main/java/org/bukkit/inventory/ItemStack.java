// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

import lombok.*;
import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.material.MaterialData;

@AllArgsConstructor
public class ItemStack {
	@Getter
	private final Material type;
	@Getter
	@Setter
	private int amount;
	final byte data;
	private String author;

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this(type, amount, (byte) 0, null); }

	public MaterialData getData() { return new MaterialData(data); }
	/**
	 * Every type gets a BookMeta holding only the author, unlike Bukkit's per-type meta.
	 */
	public BookMeta getItemMeta() { return new BookMeta(author); }
	public void setItemMeta(BookMeta meta) { author = meta.getAuthor(); }

	@Override
	public ItemStack clone() { return new ItemStack(type, amount, data, author); }

	@Override
	public String toString() { return type + ":" + amount + (author != null ? ":" + author : data != 0 ? ":" + data : ""); }
}
