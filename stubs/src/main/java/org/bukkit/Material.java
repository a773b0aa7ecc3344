// Stand-in for Bukkit's Material: AIR comes first, so its type id is 0.
package org.bukkit;

public enum Material {
	AIR, WRITTEN_BOOK, BOOK_AND_QUILL, BOOK, INK_SACK, FEATHER
}
