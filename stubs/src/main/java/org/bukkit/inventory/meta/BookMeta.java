// Stand-in for Bukkit's BookMeta.
package org.bukkit.inventory.meta;

import lombok.*;

@Getter
@Setter
@AllArgsConstructor
public class BookMeta {
	private String author;
}
