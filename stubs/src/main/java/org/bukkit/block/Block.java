// Stand-in for the Bukkit API, not the real one.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
    private Material type = Material.STONE;
    private byte data;

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public byte getData() {
        return data;
    }

    public void setData(byte data) {
        this.data = data;
    }
}
