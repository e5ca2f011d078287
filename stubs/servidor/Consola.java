// Stand-in server (see README): loads the plug-in from plugin.yml as a server does, then plays its
// players from standard input, one action a line, and prints what they see.
package servidor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.yaml.snakeyaml.Yaml;

public class Consola {
    private final File carpeta;
    private final Server server;
    private JavaPlugin plugin;

    /** A server whose plugins/ folder is under carpeta, printing on salida. */
    public Consola(File carpeta, PrintStream salida) {
        this.carpeta = carpeta;
        server = new Server(salida);
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws Exception {
        Consola consola = new Consola(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        consola.cargar();
        BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String linea; (linea = entrada.readLine()) != null; ) {
            consola.ejecutar(linea);
        }
        consola.descargar();
    }

    /** Creates the main class of plugin.yml, gives it its server, name, folder and commands, and enables it. */
    public void cargar() throws ReflectiveOperationException, IOException {
        Map<String, Object> yml;
        // Unlike a server, which reads plugin.yml from each jar in the plugins folder, only the
        // one plugin.yml on this classpath is read, so one plug-in is loaded.
        try (var in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        String nombre = (String) yml.get("name");
        Map<String, PluginCommand> comandos = new HashMap<>();
        for (Object comando : ((Map<?, ?>) yml.get("commands")).keySet()) {
            comandos.put((String) comando, new PluginCommand());
        }
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.iniciar(server, nombre, new File(carpeta, "plugins" + File.separator + nombre), comandos);
        plugin.onEnable();
    }

    private void descargar() {
        plugin.onDisable();
        server.getScheduler().cancelTasks(plugin);
        server.getPluginManager().disablePlugin(plugin);
    }

    /** One player action; a line it can't use is answered with why, and the console goes on. */
    public void ejecutar(String linea) {
        linea = linea.trim();
        if (linea.isEmpty() || linea.startsWith("#")) {
            return;
        }
        String[] p = linea.split("\\s+", linea.startsWith("place ") ? 7 : 0);
        try {
            switch (p[0]) {
                // Unlike a server, no PlayerJoinEvent is called. The player is only added to the
                // online list at the spawn of the world named world.
                case "join" -> server.getOnlinePlayers().add(new Player(p[1], server.getWorld("world").getSpawnLocation()));
                case "op" -> jugador(p[1]).setOp(true);
                case "place" -> {
                    Block bloque = lugar(mundo(p[1]), p, 2).getBlock();
                    bloque.setType(Material.valueOf(p[5]));
                    if (p.length > 6) {
                        Sign sign = (Sign) bloque.getState();
                        String[] lineas = p[6].split("\\|", 4);
                        for (int i = 0; i < lineas.length; i++) {
                            sign.setLine(i, lineas[i]);
                        }
                        sign.update();
                    }
                }
                case "click" -> {
                    Player j = jugador(p[1]);
                    llamar(new PlayerInteractEvent(j, Action.RIGHT_CLICK_BLOCK, lugar(j.getWorld(), p, 2).getBlock()));
                }
                case "break" -> {
                    Player j = jugador(p[1]);
                    BlockBreakEvent evento = new BlockBreakEvent(lugar(j.getWorld(), p, 2).getBlock(), j);
                    llamar(evento);
                    if (!evento.isCancelled()) {
                        evento.getBlock().setType(Material.AIR);
                    }
                }
                case "move" -> {
                    Player j = jugador(p[1]);
                    Location destino = j.getLocation();
                    destino.setX(numero(p[2]));
                    destino.setY(numero(p[3]));
                    destino.setZ(numero(p[4]));
                    j.mover(destino);
                }
                case "tp" -> jugador(p[1]).teleport(lugar(mundo(p[2]), p, 3));
                case "cmd" -> {
                    PluginCommand comando = plugin.getCommand(p[2]);
                    if (comando == null) {
                        throw new IllegalArgumentException("unknown command " + p[2]);
                    }
                    CommandSender quien = p[1].equals("console") ? texto -> server.mostrar("[to console] " + texto) : jugador(p[1]);
                    comando.execute(quien, p[2], Arrays.copyOfRange(p, 3, p.length));
                }
                case "damage" -> {
                    // The damage is only printed, unlike a server, where an uncancelled damage
                    // event lowers the entity's health. Nothing is applied here, and a cancelled
                    // event is still reported with its damage.
                    EntityDamageEvent evento = new EntityDamageEvent(jugador(p[1]), numero(p[2]));
                    llamar(evento);
                    server.mostrar(p[1] + " damage " + evento.getDamage());
                }
                case "hunger" -> jugador(p[1]).setFoodLevel((int) numero(p[2]));
                case "quit" -> {
                    Player j = jugador(p[1]);
                    llamar(new PlayerQuitEvent(j));
                    server.getOnlinePlayers().remove(j);
                }
                case "wait" -> {
                    for (long t = Math.round(numero(p[1]) * 20); t > 0; t--) {
                        server.getScheduler().tick();
                        Thread.sleep(50);
                    }
                }
                case "reload" -> {
                    descargar();
                    // Both steps reuse the already loaded classes, so static fields of the plug-in
                    // keep their values. A Bukkit reload differs: it loads the plug-in's classes
                    // anew.
                    cargar();
                }
                case "look" -> {
                    Player j = jugador(p[1]);
                    server.mostrar(j.getName() + " at " + j.getLocation() + " level " + j.getLevel() + " exp "
                            + j.getExp() + " food " + j.getFoodLevel());
                    Objective sidebar = j.getScoreboard() == null ? null : j.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
                    if (sidebar != null) {
                        server.mostrar("  " + sidebar.getDisplayName());
                        sidebar.getScores().forEach((entrada, score) -> server.mostrar("  " + entrada + ": " + score.getScore()));
                    }
                }
                case "read" -> {
                    Block bloque = lugar(mundo(p[1]), p, 2).getBlock();
                    server.mostrar(bloque.getType() + (bloque.getState() instanceof Sign sign ? " " + String.join("|", sign.getLines()) : ""));
                }
                default -> throw new IllegalArgumentException("unknown action " + p[0]);
            }
        } catch (Exception e) {
            server.mostrar("can't use '" + linea + "': " + e);
        }
    }

    private void llamar(org.bukkit.event.Event evento) {
        server.getPluginManager().callEvent(evento);
    }

    private Player jugador(String nombre) {
        for (Player j : server.getOnlinePlayers()) {
            if (j.getName().equals(nombre)) {
                return j;
            }
        }
        throw new IllegalArgumentException("unknown player " + nombre);
    }

    private World mundo(String nombre) {
        World mundo = server.getWorld(nombre);
        if (mundo == null) {
            throw new IllegalArgumentException("unknown world " + nombre);
        }
        return mundo;
    }

    private static Location lugar(World mundo, String[] p, int desde) {
        return new Location(mundo, numero(p[desde]), numero(p[desde + 1]), numero(p[desde + 2]));
    }

    private static double numero(String texto) {
        return Double.parseDouble(texto);
    }
}
