// Stand-in for the Bukkit API, not the real one.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    public final List<String> received = new ArrayList<>();
    private final Set<String> permissions;
    private final Block target = new Block();

    /** The permission "op" makes the player an operator, who holds every permission. */
    public Player(String... permissions) {
        this.permissions = new HashSet<>(Arrays.asList(permissions));
    }

    public boolean isOp() {
        return permissions.contains("op");
    }

    public boolean hasPermission(String name) {
        return isOp() || permissions.contains(name);
    }

    /**
     * Ignores both arguments and always returns the same block; Bukkit traces the line of sight up
     * to maxDistance.
     */
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        return target;
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[to player] " + message);
    }
}
