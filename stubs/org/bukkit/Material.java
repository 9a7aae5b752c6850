// Stand-in for Bukkit's Material: only the materials CraftTNT uses.
package org.bukkit;

public enum Material {
	SULPHUR, SAND, TNT
}
