// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

public enum Material {
    STONE, HUGE_MUSHROOM_1, HUGE_MUSHROOM_2
}
