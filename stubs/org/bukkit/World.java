// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;

public class World {
    private final String name;
    private final Server server;
    private final Map<String, Block> bloques = new HashMap<>();

    World(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    public String getName() {
        return name;
    }

    /** A new list, so players may be sent elsewhere while it is walked. */
    public List<Player> getPlayers() {
        List<Player> lista = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) {
            if (p.getWorld() == this) {
                lista.add(p);
            }
        }
        return lista;
    }

    public Location getSpawnLocation() {
        // Always 0 64 0; Bukkit gives each world's own spawn.
        return new Location(this, 0, 64, 0);
    }

    /** Air where nothing was placed. */
    public Block getBlockAt(int x, int y, int z) {
        return bloques.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z));
    }

    /** Only fireworks are spawned here. */
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        T entidad = clazz.cast(new Firework(location));
        server.mostrar("firework at " + location);
        return entidad;
    }
}
