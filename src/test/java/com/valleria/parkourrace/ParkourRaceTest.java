/*
 * Drives the ParkourRace plug-in end to end by feeding text lines to a Consola and checking three
 * things: what the lines print, the blocks read back with "read", and the data.yml the plug-in
 * saves. Before each test, cargar builds a new console on a fresh temporary folder, loads it, has
 * player op join and runs "op op". The helpers build on one another: hacer runs lines against one
 * shared output buffer, mapa uses hacer to register a map with its sign, spawns and a checkpoint,
 * and carrera uses mapa to start a two-player race. Two tests call plug-in classes directly,
 * through PlayerListener and Main.instance.
 */
package com.valleria.parkourrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import servidor.Consola;

/**
 * The jobs of shared/JOBS.md, played through the stand-in server's console, which loads the plug-in
 * from plugin.yml. The map sign is at 10 64 10 in "world"; spawns go at x 92, 82, 72 on z 153.
 */
class ParkourRaceTest {
    /**
     * JUnit supplies a new empty folder for each test, and data() and the first test look for the
     * plug-in's files under plugins/ParkourRace inside it.
     */
    @TempDir
    File carpeta;
    private final ByteArrayOutputStream salida = new ByteArrayOutputStream();
    private Consola consola;

    @BeforeEach
    void cargar() throws Exception {
        // Autoflush is on, so each println reaches the buffer at once and hacer sees it when it
        // reads.
        consola = new Consola(carpeta, new PrintStream(salida, true, StandardCharsets.UTF_8));
        consola.cargar();
        // op joins before anyone else, so it is index 0 of the online list;
        // mundoDeCarreraProtegido relies on ben being index 1, and mapa needs op online to click,
        // break and run prmap.
        hacer("join op", "op op");
    }

    /** Plays the lines and returns what they printed. */
    private String hacer(String... lineas) {
        // Clearing first keeps earlier output, including that of cargar and the helpers, out of
        // the returned text.
        salida.reset();
        for (String linea : lineas) {
            consola.ejecutar(linea);
        }
        return salida.toString(StandardCharsets.UTF_8);
    }

    private FileConfiguration data() {
        // Loaded from disk on every call, so it reflects the plug-in's last save; before any save
        // the file is missing and the result is empty, giving 0 from getInt and null from
        // getString.
        return YamlConfiguration.loadConfiguration(new File(carpeta, "plugins/ParkourRace/data.yml"));
    }

    private String cartel() {
        // The assertions show that a sign reads as its type followed by its lines joined by "|",
        // as in "SIGN_POST carrera|UNIRSE|1/2|", and that a removed block reads as "AIR".
        return hacer("read world 10 64 10");
    }

    /** The op registers the map's sign, reloads, adds the spawns and a checkpoint, and comes back. */
    private String mapa(String nombre, int spawns) {
        // A sign whose lines are the name, 1 and parkour registers the map when op clicks it;
        // after reload, prmap takes op into the map's world, and the clicks that follow are
        // recorded there.
        StringBuilder out = new StringBuilder(hacer("place world 10 64 10 SIGN_POST " + nombre + "|1|parkour",
                "click op 10 64 10", "reload", "cmd op prmap " + nombre));
        // Spawns are placed 10 apart going down from x 92, at y 39 and z 153. For spawns = 2 the
        // loop places beacons at 92 and 82 and stops at 72, which is 92 - 20.
        for (int x = 92; x > 92 - 10 * spawns; x -= 10) {
            out.append(hacer("place " + nombre + " " + x + " 39 153 BEACON", "click op " + x + " 39 153"));
        }
        // The glowstone at 92 38 100 becomes checkpoint 1, and op ends at the main world's spawn,
        // 0 64 0, outside the map.
        return out + hacer("place " + nombre + " 92 38 100 GLOWSTONE", "click op 92 38 100", "tp op world 0 64 0");
    }

    /** ben and eva fill a 2-spawn map and are racing once the 5 s countdown is over. */
    private void carrera() {
        mapa("carrera", 2);
        // The two clicks fill both places and start the countdown; wait 5.2 outlasts its 5
        // seconds, so the last moves, to z 151, are made with the race running.
        hacer("join ben", "join eva", "click ben 10 64 10", "click eva 10 64 10", "move ben 92 39 152",
                "move ben 92 39 152", "move eva 82 39 152", "move eva 82 39 152", "wait 5.2",
                "move ben 92 39 151", "move eva 82 39 151");
    }

    @Test
    void arrancaLeyendoLosMapasDeData() throws Exception {
        File datos = new File(carpeta, "plugins/ParkourRace");
        assertTrue(new File(datos, "config.yml").exists());
        // A second of server time after loading must pass without any SEVERE line in the output.
        assertFalse(hacer("wait 1.1").contains("SEVERE"));
        // The hand-written file has one map with a name but no sign coordinates or spawns, and
        // reload must pick it up from disk.
        Files.writeString(new File(datos, "data.yml").toPath(), "mapas:\n  numero: 1\n  mapa1:\n    nombre: leida\n");
        String out = hacer("reload", "cmd op prmap leida", "damage op 3");
        // prmap sends op to 93 39 154 in the world named after the map, the same point a map made
        // through its sign gets in prmapLlevaAlMapaYMarcaLosSpawns.
        assertTrue(out.contains("op -> leida 93 39 154"), out);
        // op is now inside the map's world, where damage comes out as 0.0.
        assertTrue(out.contains("op damage 0.0"), out);
    }

    @Test
    void registraElCartel() {
        String out = hacer("place world 10 64 10 SIGN_POST carrera|1|parkour", "click op 10 64 10",
                "place world 12 64 10 SIGN_POST otro|dos|parkour", "click op 12 64 10");
        assertTrue(out.contains("[all] Letrero creado para:carrera"), out);
        assertFalse(out.contains("otro"), out);
        // With no spawns yet the map has 0 places, and 0 of 0 already counts as full, which gives
        // COMPLETO and 0/0.
        assertEquals("SIGN_POST carrera|COMPLETO|0/0|\n", cartel());
        FileConfiguration data = data();
        // The first map is saved as mapa1 with the sign's block coordinates, and mapas.numero
        // counts the maps.
        assertEquals(1, data.getInt("mapas.numero"));
        assertEquals("carrera", data.getString("mapas.mapa1.nombre"));
        assertEquals(10, data.getInt("mapas.mapa1.x"));
        assertEquals(64, data.getInt("mapas.mapa1.y"));
        assertEquals(10, data.getInt("mapas.mapa1.z"));
        mapa("carrera", 1);
        // Registering the sign again rewrites it from the saved map, so one spawn now shows UNIRSE
        // 0/1.
        hacer("place world 10 64 10 SIGN_POST carrera|1|parkour", "click op 10 64 10");
        assertEquals("SIGN_POST carrera|UNIRSE|0/1|\n", cartel());
    }

    @Test
    void borraElCartel() {
        hacer("place world 10 64 10 SIGN_POST carrera|1|parkour", "click op 10 64 10");
        assertTrue(hacer("break op 10 64 10").contains("[all] Letrero borrado para:carrera"));
        // Breaking the sign keeps the mapa1 entry but resets it: the name becomes "a" and the
        // coordinates become 0.
        assertEquals("a", data().getString("mapas.mapa1.nombre"));
        assertEquals(0, data().getInt("mapas.mapa1.x"));
        assertEquals("AIR\n", cartel());
    }

    @Test
    void prmapLlevaAlMapaYMarcaLosSpawns() {
        mapa("carrera", 2);
        // Both spawn beacons are replaced by air before prmap runs again.
        hacer("place carrera 92 39 153 AIR", "place carrera 82 39 153 AIR");
        // prmap first sends op into the map and then puts a beacon back on each saved spawn.
        assertEquals("op -> carrera 93 39 154\nBEACON\nBEACON\n",
                hacer("cmd op prmap carrera", "read carrera 92 39 153", "read carrera 82 39 153"));
        // When the console sends prmap, it only answers that a player is needed.
        assertEquals("[to console] Solo un jugador puede usar este comando\n", hacer("cmd console prmap carrera"));
    }

    @Test
    void creaSpawnsSinRepetir() {
        assertTrue(mapa("carrera", 2).contains("[all] Spawn creado para:carrera"));
        FileConfiguration data = data();
        assertEquals(2, data.getInt("mapas.mapa1.spawns.numero"));
        assertEquals(92, data.getInt("mapas.mapa1.spawns.spawn1.x"));
        assertEquals(39, data.getInt("mapas.mapa1.spawns.spawn1.y"));
        assertEquals(153, data.getInt("mapas.mapa1.spawns.spawn1.z"));
        assertEquals(82, data.getInt("mapas.mapa1.spawns.spawn2.x"));
        // Clicking a beacon that is already spawn1 adds no spawn, so the count stays at 2.
        assertFalse(hacer("cmd op prmap carrera", "click op 92 39 153").contains("Spawn creado"));
        assertEquals(2, data().getInt("mapas.mapa1.spawns.numero"));
    }

    @Test
    void borraSpawnsSoloLosRegistradosYElUltimo() {
        mapa("carrera", 3);
        hacer("cmd op prmap carrera", "place carrera 50 39 50 BEACON");
        // Breaking a beacon that was never registered as a spawn leaves the saved list as it was.
        assertFalse(hacer("break op 50 39 50").contains("Spawn borrado"));
        // Breaking the middle spawn compacts the list: of 92, 82 and 72, spawn2 becomes 72, spawn3
        // is emptied and the count drops from 3 to 2.
        assertTrue(hacer("break op 82 39 153").contains("[all] Spawn borrado para:carrera"));
        FileConfiguration data = data();
        assertEquals(2, data.getInt("mapas.mapa1.spawns.numero"));
        assertEquals(92, data.getInt("mapas.mapa1.spawns.spawn1.x"));
        assertEquals(72, data.getInt("mapas.mapa1.spawns.spawn2.x"));
        assertEquals(0, data.getInt("mapas.mapa1.spawns.spawn3.x"));
        // Removing the other two spawns leaves a count of 0 and an empty spawn1.
        hacer("break op 92 39 153", "break op 72 39 153");
        assertEquals(0, data().getInt("mapas.mapa1.spawns.numero"));
        assertEquals(0, data().getInt("mapas.mapa1.spawns.spawn1.x"));
    }

    @Test
    void creaCheckpoint() {
        assertTrue(mapa("carrera", 1).contains("[all] Checkpoint creado para:carrera"));
        FileConfiguration data = data();
        assertEquals(1, data.getInt("mapas.mapa1.checkpoints.numero"));
        assertEquals(92, data.getInt("mapas.mapa1.checkpoints.checkpoint1.x"));
        assertEquals(38, data.getInt("mapas.mapa1.checkpoints.checkpoint1.y"));
        assertEquals(100, data.getInt("mapas.mapa1.checkpoints.checkpoint1.z"));
    }

    @Test
    void borraCheckpointsHastaElUltimo() {
        mapa("carrera", 1);
        // Two more glowstones, at z 80 and z 60, become checkpoints 2 and 3 after the one at z
        // 100.
        hacer("cmd op prmap carrera", "place carrera 92 38 80 GLOWSTONE", "click op 92 38 80",
                "place carrera 92 38 60 GLOWSTONE", "click op 92 38 60");
        // Breaking checkpoint 2 moves the one at z 60 down to checkpoint2 and clears checkpoint3,
        // the same way spawns are compacted.
        assertTrue(hacer("break op 92 38 80").contains("[all] Checkpoint borrado para:carrera"));
        FileConfiguration data = data();
        assertEquals(2, data.getInt("mapas.mapa1.checkpoints.numero"));
        assertEquals(100, data.getInt("mapas.mapa1.checkpoints.checkpoint1.z"));
        assertEquals(60, data.getInt("mapas.mapa1.checkpoints.checkpoint2.z"));
        assertEquals(0, data.getInt("mapas.mapa1.checkpoints.checkpoint3.z"));
        hacer("break op 92 38 100", "break op 92 38 60");
        assertEquals(0, data().getInt("mapas.mapa1.checkpoints.numero"));
    }

    @Test
    void entraDesdeElCartelHastaLlenarElMapa() {
        mapa("carrera", 2);
        // The first player goes to spawn1, and the game waits for more players.
        String out = hacer("join ben", "click ben 10 64 10");
        assertTrue(out.contains("ben -> carrera 92 39 153"), out);
        assertTrue(out.contains("[INFO] JUEGO PARKOUR EN ESPERA"), out);
        assertEquals("SIGN_POST carrera|UNIRSE|1/2|\n", cartel());
        // Once a player is in, the second spawn's block reads as air rather than the beacon op
        // clicked there.
        assertEquals("AIR\n", hacer("read carrera 82 39 153"));
        out = hacer("join eva", "click eva 10 64 10");
        assertTrue(out.contains("eva -> carrera 82 39 153"), out);
        // The second player takes spawn2 and fills the map, which starts the game.
        assertTrue(out.contains("[INFO] JUEGO PARKOUR EN PROCESO"), out);
        // A click on a full map prints nothing, so leo is neither moved nor told anything.
        assertEquals("", hacer("join leo", "click leo 10 64 10"));
        assertEquals("SIGN_POST carrera|COMPLETO|2/2|\n", cartel());
    }

    @Test
    void prgoIniciaCuandoTodosVotan() {
        mapa("votacion", 3);
        hacer("join ben", "join eva", "click ben 10 64 10", "click eva 10 64 10");
        // Two votes from ben count as one, so with two players in the map the game doesn't start.
        assertFalse(hacer("cmd ben prgo", "cmd ben prgo").contains("EN PROCESO"));
        // eva's vote means every player in the map has voted, so the game starts even though one
        // of the three spawns is empty.
        assertTrue(hacer("cmd eva prgo").contains("[INFO] JUEGO PARKOUR EN PROCESO"));
        assertEquals("SIGN_POST votacion|EN JUEGO||\n", cartel());
    }

    @Test
    void esperaYCuentaRegresiva() {
        mapa("carrera", 2);
        hacer("join ben", "click ben 10 64 10");
        // Alone in the map, ben walks to z 149 and is teleported back to z 151, and his scoreboard
        // shows one player.
        String out = hacer("move ben 92 39 149", "move ben 92 39 149", "look ben");
        assertTrue(out.contains("ben -> carrera 92 39 151"), out);
        assertTrue(out.contains("  Parkour Race\n  Nº JUGADORES: 1\n"), out);
        hacer("join eva", "click eva 10 64 10", "move ben 92 39 151");
        // During the countdown the same walk sends him back again, his level reads 5, and eva is
        // told when the race begins.
        out = hacer("move ben 92 39 149", "move ben 92 39 149", "look ben", "wait 1.1");
        assertTrue(out.contains("ben -> carrera 92 39 151"), out);
        assertTrue(out.contains(" level 5 "), out);
        assertTrue(out.contains("[to eva] Parkour Race empieza en: "), out);
        // The waits add up to more than 5 s, so the start message and a firework follow.
        out = hacer("wait 4.2", "move ben 92 39 140", "wait 0.6");
        assertTrue(out.contains("[to eva] Parkour Race iniciado... A CORRER!"), out);
        assertTrue(out.contains("firework at carrera"), out);
    }

    @Test
    void carreraConCheckpointsYCaidas() {
        carrera();
        // Standing on checkpoint 1's glowstone at z 100 is announced to the other racer.
        String out = hacer("move ben 92 39 100", "move ben 92 39 100", "wait 1.1", "look ben");
        assertTrue(out.contains("[to eva] ben alcanzo el checkpoint: 1"), out);
        // After the checkpoint, the level, the XP bar and ben's scoreboard line all show 53.
        assertTrue(out.contains(" level 53 exp 0.53 "), out);
        assertTrue(out.contains("  Tiempo: "), out);
        assertTrue(out.contains("  ben: 53\n"), out);
        // Dropping to y 30 counts as a fall: ben goes back to his checkpoint at 92 39 100, and
        // eva, who has no checkpoint, goes to 82 40 151, one block above where she stood when the
        // race began.
        out = hacer("move ben 92 30 90", "move ben 92 30 90", "move eva 82 30 120", "move eva 82 30 120");
        assertTrue(out.contains("[to eva] ben tuvo una caida"), out);
        assertTrue(out.contains("ben -> carrera 92 39 100"), out);
        assertTrue(out.contains("eva -> carrera 82 40 151"), out);
    }

    @Test
    void metaGanadorRankingYOtraCarrera() {
        carrera();
        String out = hacer("move eva 82 39 50", "move eva 82 39 50", "wait 1.1", "move ben 92 39 50",
                "move ben 92 39 50", "look ben", "wait 1.1");
        // Reaching z 50 finishes the race: ben is told of eva's arrival and win, eva of the game's
        // end, and a firework goes off where she stopped.
        assertTrue(out.contains("[to ben] eva llego a la META"), out);
        assertTrue(out.contains("[to ben] eva ha ganado"), out);
        assertTrue(out.contains("[to eva] EL JUEGO TERMINO"), out);
        assertTrue(out.contains("  eva: 1\n  ben: 2\n"), out);
        assertTrue(out.contains("firework at carrera 82 39 50"), out);
        // After 4.2 s more, the next move brings both players back to the main world's spawn, and
        // the sign shows free places again.
        out = hacer("wait 4.2", "move ben 92 39 50");
        assertTrue(out.contains("ben -> world 0 64 0"), out);
        assertTrue(out.contains("eva -> world 0 64 0"), out);
        assertEquals("SIGN_POST carrera|UNIRSE|0/2|\n", cartel());
        // A second race in the same map must start and finish again; this time eva walks in ben's
        // lane, x 92.
        out = hacer("click ben 10 64 10", "click eva 10 64 10", "move ben 92 39 152", "move ben 92 39 152",
                "wait 5.2", "move ben 92 39 50", "move ben 92 39 50", "move eva 92 39 50", "move eva 92 39 50",
                "look ben");
        assertTrue(out.contains(" ha ganado"), out);
        // The title line reads "test", and eva may be placed 1 or 2, so only ben's first place is
        // fixed.
        assertTrue(out.matches("(?s).*\n  test\n  ben: 1\n  eva: [12]\n"), out);
    }

    @Test
    void salirActualizaElCartelYElUltimoReiniciaElMapa() {
        mapa("salida", 3);
        // ben votes and eva quits, so one of the three places stays taken.
        hacer("join ben", "join eva", "click ben 10 64 10", "click eva 10 64 10", "cmd ben prgo", "quit eva");
        assertEquals("SIGN_POST salida|UNIRSE|1/3|\n", cartel());
        // Leaving the map's world by teleport also frees the place, and with nobody left the map
        // starts over.
        hacer("tp ben world 0 64 0");
        assertEquals("SIGN_POST salida|UNIRSE|0/3|\n", cartel());
        // After the restart, with eva back in, ben's single vote is not enough to start.
        assertFalse(hacer("join eva", "click ben 10 64 10", "click eva 10 64 10", "cmd ben prgo").contains("EN PROCESO"));
    }

    @Test
    void mundoDeCarreraProtegido() {
        mapa("carrera", 2);
        // In the race world ben's damage is zeroed, his food stays at 20 and the checkpoint
        // glowstone survives his break, while op in the main world still takes the 5 points.
        String out = hacer("join ben", "click ben 10 64 10", "damage ben 5", "damage op 5", "hunger ben 10",
                "move ben 92 39 153", "look ben", "break ben 92 38 100", "read carrera 92 38 100");
        assertTrue(out.contains("ben damage 0.0"), out);
        assertTrue(out.contains("op damage 5.0"), out);
        assertTrue(out.contains(" food 20"), out);
        assertTrue(out.endsWith("GLOWSTONE\n"), out);
        hacer("place carrera 92 39 140 BEACON");
        // Index 1 is ben, because op joined in cargar before him.
        Player ben = Bukkit.getServer().getOnlinePlayers().get(1);
        // A right click on a block in the race world is sent straight to the plug-in and must come
        // back cancelled.
        PlayerInteractEvent clic = new PlayerInteractEvent(ben, Action.RIGHT_CLICK_BLOCK,
                Bukkit.getServer().getWorld("carrera").getBlockAt(92, 39, 140));
        Bukkit.getServer().getPluginManager().callEvent(clic);
        assertTrue(clic.isCancelled());
    }

    @Test
    void carrilesPorX() {
        // PositionPlayerParkour is called on a listener with no plug-in behind it.
        PlayerListener listener = new PlayerListener(null);
        // Lanes are 10 apart starting at x 92: 92 is lane 0 and 82 is lane 1 of two, and x 60,
        // outside both, also gives 0.
        assertEquals(0, listener.PositionPlayerParkour(92, 2));
        assertEquals(1, listener.PositionPlayerParkour(82, 2));
        assertEquals(0, listener.PositionPlayerParkour(60, 2));
    }

    @Test
    void detectarMapaSinMayusculas() {
        hacer("place world 10 64 10 SIGN_POST carrera|1|parkour", "click op 10 64 10");
        // Map names match regardless of case, and the result is the map's number, 1 here; an
        // unknown name gives 0.
        assertEquals(1, Main.instance.detectar_mapa("CARRERA"));
        assertEquals(0, Main.instance.detectar_mapa("otra"));
    }
}
