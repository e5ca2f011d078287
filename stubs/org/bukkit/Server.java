// Stand-in for the server's Bukkit API (see README): only what the plug-in calls.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The worlds, the players online, and what they see, printed on one stream.
 */
public class Server {
    private final Map<String, World> mundos = new HashMap<>();
    private final List<Player> jugadores = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final PrintStream salida;

    public Server(PrintStream salida) {
        this.salida = salida;
        createWorld(new WorldCreator("world"));
    }

    /** Loads the world of that name, or creates an empty one. */
    public World createWorld(WorldCreator creator) {
        World mundo = getWorld(creator.name());
        if (mundo == null) {
            mundo = new World(creator.name(), this);
            mundos.put(creator.name().toLowerCase(), mundo);
        }
        return mundo;
    }

    public World getWorld(String name) {
        return mundos.get(name.toLowerCase());
    }

    public List<Player> getOnlinePlayers() {
        // The live, changeable list; Bukkit returns an unmodifiable collection.
        return jugadores;
    }

    public void broadcastMessage(String message) {
        mostrar("[all] " + message);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    /** Prints what players see, without the colour codes. */
    public void mostrar(String texto) {
        salida.println(texto.replaceAll("\u00a7.", ""));
    }
}
