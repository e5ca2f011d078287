/*
 * Handles the prmap and prgo commands, which only players can run. prmap, for an operator naming a
 * configured map, loads that world, teleports the sender to a fixed point and places a beacon on
 * each spawn stored for that map in data.yml. Every player command then reaches Vot_Parkour, which
 * acts only on prgo. It records one vote per player for the parkour world they stand in. Once the
 * count equals the players in that world, it starts the race on the shared ScoreboardGames and
 * rewrites the map's sign; the votes live in Main's static num_Vparkour and its votos map, which
 * resetMapParkour sets back.
 */
package com.valleria.parkourrace;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Comando implements CommandExecutor {
    private final Main plugin;
    /**
     * Scratch value for the vote increment; onEnable gives each command its own Comando, so it
     * carries nothing between prmap and prgo.
     */
    int nv;
    
    public Comando (Main instance) {
        this.plugin = instance;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // prmap and prgo act on the sender's place and world, so only a player can use them.
        if(!(sender instanceof Player))
        {
            sender.sendMessage("Solo un jugador puede usar este comando");
            // Returning true keeps Bukkit from also printing the command's usage text.
            return true;
        }
        Player player = (Player) sender;
        //---PARKOUR CONFIG----------------------------------------------------
        if(label.equalsIgnoreCase("prmap") && player.isOp() && args.length == 1)
        {
            // Stays 0, so no beacons are placed, when no data entry names the player's new world.
            int total_players = 0;
            Location loc = player.getLocation();
            for(String mapa_parkour : plugin.mparkour)
            {
                if (args[0].equalsIgnoreCase(mapa_parkour))
                {                
                    // createWorld loads the world, or generates it if absent, so that getWorld
                    // returns it on the next line.
                    plugin.getServer().createWorld(new WorldCreator (args[0]));
                    loc.setWorld(plugin.getServer().getWorld(args[0]));
                    loc.setX(93); loc.setY(39); loc.setZ(154);
                    player.teleport(loc);
                    //Mark the spawns of this map with beacons
                    for(int i = 1; i <= plugin.totalmaps(); i++)
                    {
                        // After the teleport the player's world is the map, so this finds the
                        // map's mapas.mapaN entry.
                        if (player.getWorld().getName().equalsIgnoreCase(plugin.getData().getString("mapas.mapa"+i+".nombre")))
                        {
                            String mapa_data = "mapas.mapa"+i;
                            // A negative count is ignored and total_players keeps its value.
                            if(plugin.getData().getInt(mapa_data+".spawns.numero") >= 0)
                            total_players = plugin.getData().getInt("mapas.mapa"+i+".spawns.numero");
                            for(int j = 1; j <= total_players; j++)
                            {
                                String spawn_data2 = "mapas.mapa"+i+".spawns.spawn"+j;                                 
                                int posx = plugin.getData().getInt(spawn_data2+".x");
                                int posy = plugin.getData().getInt(spawn_data2+".y");
                                int posz = plugin.getData().getInt(spawn_data2+".z");
                                // Taken from the player so the beacon lands in the map world; only
                                // x, y and z are replaced.
                                Location locat = player.getLocation();
                                locat.setX(posx); locat.setY(posy); locat.setZ(posz);
                                locat.getBlock().setType(Material.BEACON);  
                            }                            
                        }
                    }                    
                }
            }                                                   
        }
        
        //---batoParkour------------------------------------------------------------------        
        Vot_Parkour(player,label);
        return true;    
    }
    /**
     * Counts one prgo vote per player for the player's current parkour map and starts the race once
     * the votes equal the players in that world.
     */
    public void Vot_Parkour(Player player, String label)
    {        
        //-----ACTIVAR PARKOUR RACE-------------------------------
        if(label.equalsIgnoreCase("prgo")) 
        {            
            for(String mapa_parkour : plugin.mparkour)
            {
                if(player.getWorld().getName().equalsIgnoreCase(mapa_parkour))
                {
                  // A player's vote counts once until the map is reset.
                  if(mapa_parkour.equals(plugin.votos.put(player, mapa_parkour))) return;
                  // The first vote for a map starts its count at 1; each later new voter adds one.
                  if(Main.num_Vparkour.containsKey(mapa_parkour))
                    {
                        nv = Main.num_Vparkour.get(mapa_parkour);
                        nv++;
                        Main.num_Vparkour.put(mapa_parkour, nv);
                    }else{
                        Main.num_Vparkour.put(mapa_parkour, 1);
                    }
                    // The target is everyone now in the world: with 3 players, the third distinct
                    // vote makes 3 == 3 and starts the race.
                    if(Main.num_Vparkour.get(mapa_parkour) == player.getWorld().getPlayers().size())
                    {                
                        int totalmaps = plugin.totalmaps();
                        String mapa_data = "";
                        plugin.getLogger().info("JUEGO PARKOUR EN PROCESO");
                        // If several entries share the name, the last one wins; the result is the
                        // path prefix mapas.mapaN.
                        for(int i = 1; i <= totalmaps; i++)
                        {
                            if (player.getWorld().getName().equalsIgnoreCase(plugin.getData().getString("mapas.mapa"+i+".nombre")))                                                       
                            mapa_data = "mapas.mapa"+i;                            
                        }
                        String nombre = plugin.getData().getString(mapa_data+".nombre");
                        // The map index must be set first, because setDateInitial stores the start
                        // time at the current map index.
                        plugin.sbParkour.setMapParkour(plugin.detectar_mapa(nombre));
                        plugin.sbParkour.setDateInitial();
                        plugin.mapas_parkour.put(nombre, 2);
                        //PARKOUR SIGN
                        config_letrero(player);
                        
                    }
                }
            }
        }            
    }
    //CONFIGURACION DEL LETRERO  
    void config_letrero(Player player)
    {
        // Sign coordinates sit directly under mapas.mapaN, apart from its spawns, and are read in
        // the world named "world".
        String mapita = player.getWorld().getName();
        for(int i = 1; i <= plugin.totalmaps(); i++)
        {                                
            if(mapita.equalsIgnoreCase(plugin.getData().getString("mapas."+"mapa"+i+".nombre")))
            {
                int px = plugin.getData().getInt("mapas."+"mapa"+i+".x");
                int py = plugin.getData().getInt("mapas."+"mapa"+i+".y");
                int pz = plugin.getData().getInt("mapas."+"mapa"+i+".z");
                Location loc = player.getLocation();
                // Loads "world" if needed so getWorld on the next line finds it.
                plugin.getServer().createWorld(new WorldCreator ("world"));
                World map = plugin.getServer().getWorld("world");                        
                loc.setWorld(map);
                loc.setX(px); loc.setY(py); loc.setZ(pz);
                // The block there must be a sign; any other block state makes this cast throw
                // ClassCastException.
                Sign sign = (Sign) loc.getBlock().getState();
                // Only the player whose vote started the race gets the blank scoreboard here.
                plugin.sbParkour.closePlayerScoreboard(player);              
                // Line indexes are 0-based, so this writes the sign's second and third lines.
                sign.setLine(1, ChatColor.DARK_PURPLE+"EN JUEGO");
                sign.setLine(2, ""); 
                // Without update the changed lines stay in this state object and never reach the
                // block.
                sign.update();
            }
        }
    }
}
