// Stand-in for Bukkit's Material.
package org.bukkit;

public enum Material {
	/**
	 * Only six of Bukkit's materials exist here.
	 */
	AIR, WRITTEN_BOOK, BOOK_AND_QUILL, BOOK, INK_SACK, FEATHER
}
