// Stand-in for Bukkit's MaterialData.
package org.bukkit.material;

import lombok.*;

@Getter
@RequiredArgsConstructor
public class MaterialData {
	private final byte data;
}
