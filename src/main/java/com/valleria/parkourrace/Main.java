/*
 * Plugin entry point holding shared race state and the data.yml store. On enable it registers the
 * listener and one Comando per command, writes default config and data files if missing, and reads
 * the map names. It then builds ScoreboardGames sized to the map count and schedules its two
 * per-second tasks. Maps are stored as mapas.numero plus mapas.mapa1 to mapaN, each with a nombre,
 * and lookups scan 1 to N comparing names without case; resetMapParkour returns one map to its
 * state before voting.
 */
package com.valleria.parkourrace;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{    
    public static Main instance;    
    public ScoreboardGames sbParkour;
    public String[] mparkour;
    
    public HashMap<String,Integer> mapas_parkour = new HashMap<String,Integer>(); //status juego parkour, 2 jugando
    public HashMap<Player,Integer> checkpoints = new HashMap<Player, Integer>();
    public HashMap<World,Integer> jfinal = new HashMap<World,Integer>();
    /**
     * True for each map at startup and again after that map is reset.
     */
    public HashMap<String,Boolean> inicio = new HashMap<String,Boolean>();
    /**
     * Vote count per map name, raised by Comando and shared through the class.
     */
    public static HashMap<String, Integer> num_Vparkour = new HashMap<String, Integer>();
    public HashMap<Player,String> votos = new HashMap<Player,String>(); //mapa en que voto cada jugador
    
    @Override
    public void onEnable()
    {
        instance = this;
        
        //SE INICIAN LOS EVENTOS PRINCIPALES DE PARKOUR
        getServer().getPluginManager().registerEvents(new PlayerListener(instance), instance);
        getCommand("prmap").setExecutor(new Comando(this));
        getCommand("prgo").setExecutor(new Comando(this));
        
        //SE INICIAN LAS CONFIGURACIONES DEL PARKOUR   
        init_config();              
        mapas();
        
        //SE LLAMA A LA CLASE SCOREBOARD DE PARKOUR          
        sbParkour = new ScoreboardGames(totalmaps());        
        // 20 ticks is one second at the normal tick rate and both tasks start at once; sbParkour
        // must already exist, since the method reference is bound to it here.
        Bukkit.getScheduler().runTaskTimer(this, sbParkour::updateTime,0L, 20L);         
        Bukkit.getScheduler().runTaskTimer(this, sbParkour::CuentaRegresiva,0L, 20L);         
                
    }
    @Override
    public void onDisable()
    {
     
    }
    //---METODOS PROPIOS DEL JUEGO--------------------
    
    public void init_config()
    {
         // copyDefaults with saveConfig writes the bundled config.yml defaults only when the file
         // is missing.
         File config = new File(this.getDataFolder() + File.separator + "config.yml");      
        if(!config.exists()){
            getConfig().options().copyDefaults(true);
            saveConfig();
        }
       
        File df = new File(this.getDataFolder() + File.separator + "data.yml");      
        if(!df.exists()){            
            // Errors are swallowed so the plugin still enables without a data file.
            try {
                reloadData();
                saveData();
            } catch (Exception e){
            }            
        }
           
    }    
    private FileConfiguration data = null;
    private File dataFile = null;
    
    public void reloadData() {
        if (dataFile == null)
        dataFile = new File(getDataFolder(), "data.yml");
        // A missing file loads as an empty configuration; the bundled defaults set below then
        // answer reads of absent keys.
        data = YamlConfiguration.loadConfiguration(dataFile);
        InputStream defStream = this.getResource("data.yml");
        if (defStream != null) {
        YamlConfiguration defData = YamlConfiguration.loadConfiguration(defStream);
        data.setDefaults(defData);
        }
    }
    public FileConfiguration getData() {        
        if(data == null)
        reloadData();
        return data;        
    }
    public void saveData() {        
        // Nothing is saved before data has been loaded.
        if ((data == null) || (dataFile == null)) {return;}
        try {
        getData().save(dataFile);
        }catch (Exception ex)
        {
        getLogger().info("Pailas el archivo");   
        }
    }
    public int totalmaps()
    {
        // A missing key reads as 0, leaving no maps.
        return getData().getInt("mapas.numero");
    }
    public void mapas()
    {
        // Entry mapaN goes to index N-1, so mapa1 is mparkour[0].
        mparkour = new String[totalmaps()];
        for(int i = 1; i <= totalmaps(); i++)
        {            
            String nombre = getData().getString("mapas.mapa"+i+".nombre");
            mparkour[i-1] = nombre;            
            inicio.put(nombre, true);
        }                
    }
    public int detectar_mapa(String mapita)
    {        
        int totalmaps = totalmaps();
        // The result is the 1-based number of the last matching entry, or 0 when none matches;
        // e.g. mapa2 named Bosque gives 2 for "bosque".
        int mapa = 0;
        for(int i = 1; i <= totalmaps; i++)
        {
            if (mapita.equalsIgnoreCase(getData().getString("mapas."+"mapa"+i+".nombre")))            
             mapa = i;       
        }
        return mapa;        
    }
           
    /**
     * Sets the votes back to 0 and lets its players vote again, marks the map as not yet started,
     * and clears checkpoints for every player on every map.
     */
    public void resetMapParkour(World map)
    {
        num_Vparkour.put(map.getName(), 0);
        // Removes every vote for this map, comparing names without case, so Vot_Parkour's repeat
        // check lets those players vote again.
        votos.values().removeIf(map.getName()::equalsIgnoreCase);
        inicio.put(map.getName(), true);
        checkpoints.clear();
        jfinal.put(map,0);
    }
   
}
