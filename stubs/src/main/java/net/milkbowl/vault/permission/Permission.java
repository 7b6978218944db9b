// Stand-in for Vault's permission service, written for CellJailer: it answers from the player's
// own permissions.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public class Permission {
	public boolean has(Player player, String permission) {
		return player.hasPermission(permission);
	}
}
