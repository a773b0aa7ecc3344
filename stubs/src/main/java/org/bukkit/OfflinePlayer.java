// Stand-in for Bukkit's OfflinePlayer.
package org.bukkit;

import lombok.*;

@Getter
@RequiredArgsConstructor
public class OfflinePlayer {
	private final String name;

	/**
	 * Always false here; Bukkit reports the real online state.
	 */
	public boolean isOnline() { return false; }
}
