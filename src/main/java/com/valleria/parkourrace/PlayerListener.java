/*
 * Runs a lane-based parkour race minigame on Bukkit events, with map settings kept in
 * plugin.getData() under numbered "mapas.mapaN" slots and race worlds listed in plugin.mparkour.
 * Non-op players join by right-clicking a registered sign in "world": entrar_cartel teleports them
 * to a free spawn, and detector_juegos marks the map as waiting or running in
 * plugin.mapas_parkour. Each move then calls ParkourRace. It uses that state, per-player
 * checkpoints in plugin.checkpoints, finish counts in plugin.jfinal and the start flag in
 * plugin.inicio to hold, count down, respawn, score and end the race. Ops edit spawns and
 * checkpoints by clicking or breaking blocks of types 138 and 89 in race worlds, which are kept as
 * 1-based lists with a ".numero" count. Leaving by quitting or by teleporting to "world" updates
 * the sign and resets the map when the last player goes.
 */
package com.valleria.parkourrace;

import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Sign;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.FireworkMeta;

public class PlayerListener implements Listener {
    private final Main plugin;
    public static PlayerListener instance2; 
    /**
     * Last state written by detector_juegos, 1 for waiting and 2 for running. It is a single field
     * for the whole listener, while the per-map copy lives in plugin.mapas_parkour keyed by world
     * name.
     */
    private int estado_parkour = 0;
    
    public PlayerListener(Main instance) {
		 this.plugin = instance;
    }
    
	/**
	 * Acts only when a player teleports into "world". For each map slot whose name matches the
	 * world being left, it finds that map's join sign at the slot's stored x, y, z in "world",
	 * closes the leaver's scoreboard, resets the map if the leaver was its last player and
	 * rewrites the sign. The block at the stored coordinates must hold a sign, otherwise the cast
	 * throws ClassCastException.
	 */
	@EventHandler
	public void PlayerTeleporEvent(PlayerTeleportEvent event) {
		  Player p1 = event.getPlayer();
		  String mundo = event.getFrom().getWorld().getName();
		  int total_players = 0;
		  // Counted from the departure world while the leaver is still in it, so the sign shows
		  // n-1; with 3 players and 4 spawns, one leaving gives "2/4".
		  int n = event.getFrom().getWorld().getPlayers().size();
		  String mundo_llegada = event.getTo().getWorld().getName();
		  if(mundo_llegada.equalsIgnoreCase("world")) {
		   for(int i = 1;i<=plugin.totalmaps();i++) {
		    if(mundo.equalsIgnoreCase(plugin.getData().getString("mapas.mapa"+String.valueOf(i)+".nombre"))) {
		     int px = plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".x");
		     int py = plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".y");
		     int pz = plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".z");
		     // getLocation returns a new Location, so replacing its world and coordinates only
		     // aims at the sign block and does not move the player.
		     Location loc = p1.getLocation();
		     World map = plugin.getServer().getWorld("world");
		     loc.setWorld(map);
		     loc.setX(px);
		     loc.setY(py);
		     loc.setZ(pz);
		     Sign sign = (Sign) loc.getBlock().getState();
		     
		     // A missing key reads as 0 and a negative count is ignored, so total_players stays 0
		     // in both cases.
		     if(plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".spawns.numero") >= 0)
		      total_players = plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".spawns.numero");
		     
		     // Exactly one player left in the departure world means the leaver is the last one, so
		     // the race map is reset.
		     for(String mapa_parkour:plugin.mparkour) {
		      if(mundo.equalsIgnoreCase(mapa_parkour))
		       if(event.getFrom().getWorld().getPlayers().size()==1) //Si sales del juego y eres el ultimo jugador
		     plugin.resetMapParkour(event.getFrom().getWorld());
		     }
		     plugin.sbParkour.closePlayerScoreboard(p1);
		     sign.setLine(1, ChatColor.GREEN+"UNIRSE");
		     sign.setLine(2, (n-1)+"/"+total_players);    
		     sign.update();
		    }
		   }
		  }
	}
	@EventHandler
	public void PlayerQuitEvent(PlayerQuitEvent event) {
	  Player p1 = event.getPlayer();
	  // Read at quit time, when the quitting player is still counted in its world; salir_cartel
	  // subtracts one for the sign.
	  int n = p1.getWorld().getPlayers().size();
	  String m = p1.getWorld().getName();
	  salir_cartel(p1,n,m);
	 }
	 
	 @EventHandler
	 public void onMove(PlayerMoveEvent event) {
	  Player p1 = event.getPlayer();
	  String mundo = event.getPlayer().getWorld().getName();
	  for(String mapa_parkour:plugin.mparkour) {
	   if(mundo.equalsIgnoreCase(mapa_parkour)) {
	    if(p1.getFoodLevel()<19)
	     p1.setFoodLevel(20);
	   }
	  }
	  ParkourRace(p1);
	 }
	 @EventHandler
	 public void PlayerDamage(EntityDamageEvent event) {
	  String mundo = event.getEntity().getWorld().getName();
	  for(String mapa_parkour:plugin.mparkour) {
	   if(mundo.equalsIgnoreCase(mapa_parkour)) {
	    event.setDamage(0.0);
	   }
	  }
	 }
	 /**
	  * Ops breaking a lobby sign clear its map slot, and inside race worlds breaking block type
	  * 138 or 89 deletes a spawn or checkpoint at that spot. Non-ops cannot break blocks in race
	  * worlds at all.
	  */
	 @EventHandler(priority = EventPriority.HIGHEST)
	 public void onBreak(BlockBreakEvent event) {
	  Player p1 = event.getPlayer();
	  String mundo = event.getBlock().getWorld().getName();           
	  int px = event.getBlock().getLocation().getBlockX();
	  int py = event.getBlock().getLocation().getBlockY();
	  int pz = event.getBlock().getLocation().getBlockZ();
	  if(p1.isOp()){
	   // The || sits outside the world test, so type 68 is passed on from any world; romper_cartel
	   // itself only acts when the breaker is in "world".
	   if( ((mundo.equalsIgnoreCase("world")) & (event.getBlock().getTypeId()==63)) || event.getBlock().getTypeId()==68) {
	    Sign sign = (Sign) event.getBlock().getState();
	    romper_cartel(p1,sign,px,py,pz);  
	   }
	    for(String mapa_parkour:plugin.mparkour) {
	    if(mundo.equalsIgnoreCase(mapa_parkour)) {
	     if(event.getBlock().getTypeId()==138) 
	      romper_spawn(p1,px,py,pz);
	     if(event.getBlock().getTypeId()==89)
	      romper_checkpoint(p1,px,py,pz);
	    }
	   }
	  }
	  else{
	   for(String mapa_parkour:plugin.mparkour) {
	    if(mundo.equalsIgnoreCase(mapa_parkour))
	     event.setCancelled(true);
	   }
	  }
	 }
	 /**
	  * nplay holds the target world's player count from the last entrar_cartel call. tiempo holds
	  * the moment the latest player reached the goal and gates the reset 5 seconds later.
	  */
	 int nplay = 0;
	 Date tiempo;
	 
	 @EventHandler
	 public void onPlayerInteract(PlayerInteractEvent event) {
	  Player p1 = event.getPlayer();
	  String mundo = event.getPlayer().getWorld().getName();
	  for(String mapa_parkour:plugin.mparkour) {
	   if(mundo.equalsIgnoreCase(mapa_parkour)) {
	   if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
	    if(event.getClickedBlock().getTypeId()==89){
	     int px = event.getClickedBlock().getLocation().getBlockX();
	     int py = event.getClickedBlock().getLocation().getBlockY();
	     int pz = event.getClickedBlock().getLocation().getBlockZ();
	    if(p1.isOp())
	     crear_checkpoint(p1,px,py,pz);
	    else
	     event.setCancelled(true);
	    }
	    if(event.getClickedBlock().getTypeId()==138){
	     int px = event.getClickedBlock().getLocation().getBlockX();
	     int py = event.getClickedBlock().getLocation().getBlockY();
	     int pz = event.getClickedBlock().getLocation().getBlockZ();
	    if(p1.isOp())
	     crear_spawn(p1,px,py,pz);
	    else
	     event.setCancelled(true);
	    }
	    
	   }
	  }
	  }
	  
	  if((p1.getWorld().getName().equalsIgnoreCase("world")) && (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) && ((event.getClickedBlock().getTypeId()==63 ) || event.getClickedBlock().getTypeId()==68)) {
	    Sign sign = (Sign) event.getClickedBlock().getState();
	    int px = event.getClickedBlock().getLocation().getBlockX();
	    int py = event.getClickedBlock().getLocation().getBlockY();
	    int pz = event.getClickedBlock().getLocation().getBlockZ();
	    // Both paths use this layout: l1 is the race world name, l2 the map slot number, and l3
	    // must read "parkour" for registration.
	    String l1 = sign.getLine(0);
	    String l2 = sign.getLine(1);
	    String l3 = sign.getLine(2);
	    if(p1.isOp()){
	     if(isNumeric(l2))
	      crear_cartel(sign, l1, l2,l3,px,py,pz);
	    }
	    else{
	     for(String mapa_parkour:plugin.mparkour) {
	     if(l1.equalsIgnoreCase(mapa_parkour)) {
	      // Returns the "mapas.mapaN" path of the slot whose name matches the joined world, or an
	      // empty string when none matches.
	      String mapa_data = entrar_cartel(p1,sign,l1);
	      // Only a player who got a spawn changes the map's state and start time.
	      if(p1.getWorld().getName().equalsIgnoreCase(l1))
	       detector_juegos(mapa_data);
	    }
	   }
	  }
	 }
	}
	 /**
	  * Decides the race state from the number of players in the map world against its spawn count.
	  * With 4 spawns, 3 players give state 1 (waiting), and the 4th gives state 2, which also
	  * points the scoreboard at the map and records its start time. The world must already be
	  * loaded, as entrar_cartel ensures, or getWorld returns null and the size call fails.
	  */
	 public void detector_juegos(String mapa_data) {
	   String nombre = plugin.getData().getString(mapa_data+".nombre");
	   int t_players = plugin.getData().getInt(mapa_data+".spawns.numero");
	   
	   World wp = plugin.getServer().getWorld(nombre);
	   int numplayers = wp.getPlayers().size();
	   for(String mapa_parkour:plugin.mparkour) {
	    if(nombre.equalsIgnoreCase(mapa_parkour)) {
	    if(numplayers<t_players) { // Modo ESPERA
	     plugin.getLogger().info("JUEGO PARKOUR EN ESPERA");
	     estado_parkour = 1;
	     plugin.mapas_parkour.put(nombre, estado_parkour);
	    }
	    else{
	     plugin.getLogger().info("JUEGO PARKOUR EN PROCESO");
	     estado_parkour = 2;
	     plugin.sbParkour.setMapParkour(plugin.detectar_mapa(nombre));
	     plugin.sbParkour.setDateInitial();
	     plugin.mapas_parkour.put(nombre, estado_parkour);
	    }
	   }
	  }
	 }
	 /**
	  * Maps an x coordinate to a lane index: lane i covers 89-10i up to but not including 99-10i,
	  * checked only for lanes below numplayers. For px 75 and 3 players, lane 2 covers 69 to 78
	  * and wins; an x in no checked lane gives lane 0.
	  */
	 public int PositionPlayerParkour(int px, int numplayers) {
	  //pi = 89   pi-1 = 79
	  int position = 0;
	  for(int i = 0; i < numplayers; i++)
	   if(((px>=(89-10*i)) & (px<(89-10*(i-1)))  ))  
	    position = i;
	  return position;
	 }
	 /**
	  * True only when Integer.parseInt accepts the whole string, so "2" passes while "2a" or ""
	  * fail.
	  */
	 private static boolean isNumeric(String cadena){
	  try {
	   Integer.parseInt(cadena);
	   return true;
	  } catch (NumberFormatException nfe){
	   return false;
	  }      
	 }
	 /**
	  * Updates the join sign of map mapita after a player leaves. nplay is the count including the
	  * leaver, so the sign shows nplay-1 against the map's spawn count, and the map is reset when
	  * the leaver is alone in the world.
	  */
	 public void salir_cartel(Player p1, int nplay, String mapita) {
	  int total_players = 0;
	  int totalmaps = plugin.totalmaps();
	   
	   for(int i = 1; i<=totalmaps;i++) {
	    if(mapita.equalsIgnoreCase(plugin.getData().getString("mapas.mapa"+String.valueOf(i)+".nombre") )) {
	     int px = plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".x");
	     int py = plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".y");
	     int pz = plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".z");
	     Location loc = p1.getLocation();
	     World map = plugin.getServer().getWorld("world");
	     loc.setWorld(map);
	     loc.setX(px);
	     loc.setY(py);
	     loc.setZ(pz);
	     Sign sign = (Sign) loc.getBlock().getState();
	     // Looks up the spawn count again by the player's current world, which matches mapita for
	     // each caller shown here.
	     for(int j = 1; j<=totalmaps;j++) {
	      if(p1.getWorld().getName().equalsIgnoreCase(plugin.getData().getString("mapas.mapa"+String.valueOf(j)+".nombre"))) {
	      String mapa_data = "mapas.mapa"+String.valueOf(j);
	      if(plugin.getData().getInt(mapa_data+".spawns.numero") >= 0)
	       total_players = plugin.getData().getInt("mapas.mapa"+String.valueOf(j)+".spawns.numero");
	     }
	    }
	     plugin.sbParkour.closePlayerScoreboard(p1);
	     for(String mapa_parkour:plugin.mparkour) {
	   if(p1.getWorld().getName().equalsIgnoreCase(mapa_parkour) && p1.getWorld().getPlayers().size()==1) //Si sales del juego y eres el ultimo jugador
	    plugin.resetMapParkour(p1.getWorld());
	   }
	     sign.setLine(1, ChatColor.GREEN+"UNIRSE");
	     sign.setLine(2, (nplay-1)+"/"+total_players);    
	     sign.update();
	    }
	   }
	 }
	 /**
	  * Acts only when the breaker stands in "world". Every slot whose stored coordinates equal the
	  * broken block gets its name set to "a" and its coordinates set to 0, and mapas.numero is
	  * left unchanged.
	  */
	 public void romper_cartel(Player p1, Sign sign, int px, int py, int pz) {
	  int map_tipo=0;
	  int totalmaps = plugin.totalmaps();
	  if(p1.getWorld().getName().equalsIgnoreCase("world")) {
	   String l1 = sign.getLine(0);
	   
	    for(int i = 1;i<=totalmaps;i++) {
	     if( (px==plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".x")) 
	       &&
	        py==plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".y")
	       &&
	        pz==plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".z")
	     ) {
	      Bukkit.broadcastMessage("Letrero borrado para:"+l1);
	      plugin.getData().set("mapas.mapa"+String.valueOf(i)+".nombre","a");
	      plugin.getData().set("mapas.mapa"+String.valueOf(i)+".x",0);
	      plugin.getData().set("mapas.mapa"+String.valueOf(i)+".y",0);
	      plugin.getData().set("mapas.mapa"+String.valueOf(i)+".z",0);
	      plugin.saveData();
	     }
	    }
	   }
	  }
	 /**
	  * Registers a sign under slot "mapas.mapaN", with N taken from l2, only when l3 reads
	  * "parkour" in any case. parseInt does not fail here because the caller checks isNumeric
	  * first. The sign shows UNIRSE when the slot already has spawns and COMPLETO otherwise,
	  * followed by "0/" and the spawn count.
	  */
	 public void crear_cartel(Sign sign, String l1, String l2, String l3,int px, int py, int pz) {
	  int total_players=0, totalmaps = 0;
	  int num_w = Integer.parseInt(l2);
	  String mapa_data = "mapas.mapa"+String.valueOf(num_w);
	  if(plugin.getData().getInt(mapa_data+".spawns.numero") >=0)
	   total_players = plugin.getData().getInt(mapa_data+".spawns.numero");
	    if(l3.equalsIgnoreCase("parkour")) {
	     totalmaps = plugin.getData().getInt("mapas.numero");
	      totalmaps++;
	      plugin.getData().set("mapas.numero",totalmaps);
	      plugin.getData().set(mapa_data+".nombre",l1);
	      plugin.getData().set(mapa_data+".x",px);
	      plugin.getData().set(mapa_data+".y",py);
	      plugin.getData().set(mapa_data+".z",pz);
	      plugin.saveData();
	       Bukkit.broadcastMessage("Letrero creado para:"+l1);
	        if(total_players>0)
	         sign.setLine(1, ChatColor.GREEN+"UNIRSE");
	        else
	         sign.setLine(1, ChatColor.RED+"COMPLETO");
	     sign.setLine(2, "0/"+total_players);   
	     sign.update();
	    }
   }
	 /**
	  * Loads or creates the world named on the sign, clears every configured spawn block to AIR
	  * and picks spawn number nplay+1, where nplay is the number of players already there. With 4
	  * spawns and 2 players, spawn3 is used and the sign then reads "3/4"; the 4th joiner turns it
	  * to "4/4" and COMPLETO. plugin.inicio must hold an entry for the world, since its Boolean is
	  * unboxed.
	  */
	 public String entrar_cartel(Player p1, Sign sign, String l1) {
	  int total_players = 0;
	  String mapa_data = "";
	  Location loc = p1.getLocation();
	   plugin.getServer().createWorld(new WorldCreator(l1));
	   World map = plugin.getServer().getWorld(l1);
	   loc.setWorld(map);
	   nplay = map.getPlayers().size();
	    int totalmaps = plugin.totalmaps();
	    for(int i=1;i<=totalmaps;i++) {
	     if((map.getName()).equalsIgnoreCase(plugin.getData().getString("mapas.mapa"+String.valueOf(i)+".nombre"))) {
	      mapa_data = "mapas.mapa"+String.valueOf(i);
	      if(plugin.getData().getInt(mapa_data+".spawns.numero") >=0)
	       total_players = plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".spawns.numero");
	      for(int j=1;j<=total_players;j++) {
	       String spawn_data2 = "mapas.mapa"+String.valueOf(i)+".spawns.spawn"+String.valueOf(j);
	       int posx = plugin.getData().getInt(spawn_data2+".x");
	       int posy = plugin.getData().getInt(spawn_data2+".y");
	       int posz = plugin.getData().getInt(spawn_data2+".z");
	       Location locat = p1.getLocation();
	       locat.setWorld(map);
	       locat.setX(posx);
	       locat.setY(posy);
	       locat.setZ(posz);
	       locat.getBlock().setType(Material.AIR);
	      }
	      String spawn_play =  "mapas.mapa"+String.valueOf(i)+".spawns.spawn"+String.valueOf(nplay+1);
	      int xx = plugin.getData().getInt(spawn_play+".x");
	      int yy = plugin.getData().getInt(spawn_play+".y");
	      int zz = plugin.getData().getInt(spawn_play+".z");
	      loc.setX(xx);
	      loc.setY(yy);
	      loc.setZ(zz);
	     }
	    }
	    if (nplay<0) {
	   nplay=0;
	  }
	    // Teleports only while a spawn is free and the world's start flag is still true; otherwise
	    // the player stays where they are and the sign is only refreshed.
	    if( (nplay < total_players) & (plugin.inicio.get(map.getName())) ) {
	   // Yaw 180 faces negative z, the direction from the start rows near z 151 toward the goal
	   // tiles near z 50.
	   loc.setPitch(0);
	   loc.setYaw(180);
	   p1.teleport(loc);
	   nplay = map.getPlayers().size();
	   sign.setLine(2, nplay+"/"+total_players); 
	   
	   //seteamos jugadores finalizados en 0
	   plugin.jfinal.put(map, 0);
	   // After the teleport, nplay includes the joiner, so the map is full when it equals the spawns.
	   if((total_players>0) && (nplay == total_players))
	    sign.setLine(1, ChatColor.RED+"COMPLETO");
	  }
	    sign.update();  
	    return mapa_data;
	 }
	 /**
	  * Appends a spawn at the clicked block for every slot named like the op's world. The new
	  * index is count+1, and nothing is written if any of entries 1 to count+1 has the same
	  * coordinates. For example, with 2 spawns a new spot becomes spawn3 and numero becomes 3.
	  */
	 public void crear_spawn(Player p1, int px, int py, int pz) {
	  String spawn_data;
	  int num_spawns = 0;
	  boolean nuevo = true; //Si no encuentra repetidos el nuevo spawn es nuevo
	  int totalmaps = plugin.totalmaps();
	   for(int i=1;i<=totalmaps;i++) {
	     if(p1.getWorld().getName().equalsIgnoreCase(plugin.getData().getString("mapas.mapa"+String.valueOf(i)+".nombre"))) {
	      
	      if(plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".spawns.numero") >= 0)
	       num_spawns =  plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".spawns.numero");
	      num_spawns++;
	      spawn_data = "mapas.mapa"+String.valueOf(i)+".spawns.spawn"+String.valueOf(num_spawns);
	       for(int j=1;j<=num_spawns;j++) {
	        String spawn_data2 = "mapas.mapa"+String.valueOf(i)+".spawns.spawn"+String.valueOf(j);
	        // & evaluates all three comparisons, and an entry counts as a duplicate only when x, y
	        // and z all match.
	        if( ((px == plugin.getData().getInt(spawn_data2+".x"))
	           & (py == plugin.getData().getInt(spawn_data2+".y")) 
	           & (pz == plugin.getData().getInt(spawn_data2+".z")) )  ) 
	        {
	         //si existe repetido terminas los ciclos
	         j=num_spawns;
	         num_spawns--; //no aumenta el numero de spawns
	         nuevo=false;
	        }
	       } 
	       if(nuevo) {
	        Bukkit.broadcastMessage("Spawn creado para:"+p1.getWorld().getName());
	        plugin.getData().set("mapas.mapa"+String.valueOf(i)+".spawns.numero",num_spawns);
	        plugin.getData().set(spawn_data+".x",px);
	        plugin.getData().set(spawn_data+".y",py);
	        plugin.getData().set(spawn_data+".z",pz);
	        plugin.saveData();
	       }
	   }
	  }
	 }
	 /**
	  * Removes the first spawn that matches the broken block and closes the gap. With spawns 1 to
	  * 4 and spawn2 broken, the count drops to 3, entries 3 and 4 move to 2 and 3, spawn4 is
	  * zeroed and numero becomes 3.
	  */
	 public void romper_spawn(Player p1, int px, int py, int pz) {
	  String spawn_data;
	  int num_spawns = 0;
	  int totalmaps = plugin.totalmaps();
	   for(int i=1;i<=totalmaps;i++) {
	     if(p1.getWorld().getName().equalsIgnoreCase(plugin.getData().getString("mapas.mapa"+String.valueOf(i)+".nombre"))) {
	      
	      if(plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".spawns.numero") >= 0)
	       num_spawns =  plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".spawns.numero");
	      spawn_data = "mapas.mapa"+String.valueOf(i)+".spawns.spawn";
	      int posicion_spawn = 0;
	       for(int j=1;j<=num_spawns;j++) {
	        String spawn_data2 = "mapas.mapa"+String.valueOf(i)+".spawns.spawn"+String.valueOf(j);
	        if( ((px == plugin.getData().getInt(spawn_data2+".x"))
	           & (py == plugin.getData().getInt(spawn_data2+".y")) 
	           & (pz == plugin.getData().getInt(spawn_data2+".z")) )  ) 
	        {
	         //si existe terminas los ciclos, y le pasas la posicion del spawn
	         
	         posicion_spawn = j;
	         // Setting j past the count stops the scan at the first match.
	         j=num_spawns+1;
	         num_spawns--; //Ahora tienes 1 spawn menos
	        }
	       }
	       // Requires a match (position not 0) before shifting; the only spawn can be removed too.
	       if(posicion_spawn!=0) { //si el spawn existe 
	           int npx,npy,npz;
	           // Each step copies entry j+1 into j; the last step copies the old last entry, which
	           // is then zeroed below.
	           for(int j=posicion_spawn;j<=num_spawns;j++) {
	            npx = plugin.getData().getInt(spawn_data+String.valueOf(j+1)+".x");
	            npy = plugin.getData().getInt(spawn_data+String.valueOf(j+1)+".y");
	            npz = plugin.getData().getInt(spawn_data+String.valueOf(j+1)+".z");
	            plugin.getData().set(spawn_data+String.valueOf(j)+".x",npx);
	            plugin.getData().set(spawn_data+String.valueOf(j)+".y",npy);
	            plugin.getData().set(spawn_data+String.valueOf(j)+".z",npz);
	            plugin.saveData();
	          }
	           Bukkit.broadcastMessage("Spawn borrado para:"+p1.getWorld().getName());
	           plugin.getData().set(spawn_data+String.valueOf(num_spawns+1)+".x",0);
	           plugin.getData().set(spawn_data+String.valueOf(num_spawns+1)+".y",0);
	           plugin.getData().set(spawn_data+String.valueOf(num_spawns+1)+".z",0);
	           plugin.getData().set("mapas.mapa"+String.valueOf(i)+".spawns.numero",num_spawns);
	           plugin.saveData();
	        }   
	   }
	  }
	 }
	 /**
	  * Same append-with-duplicate-check as crear_spawn, applied to the ".checkpoints" list of each
	  * slot named like the op's world.
	  */
	 public void crear_checkpoint(Player p1, int px, int py, int pz) {
	  String checkpoint_data;
	  int num_checkpoints = 0;
	  
	  boolean nuevo = true; //Si no encuentra repetidos el nuevo checkpoint es nuevo
	  int totalmaps = plugin.totalmaps();
	   for(int i=1;i<=totalmaps;i++) {
	     if(p1.getWorld().getName().equalsIgnoreCase(plugin.getData().getString("mapas.mapa"+String.valueOf(i)+".nombre"))) {
	      
	      if(plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".checkpoints.numero") >= 0)
	       num_checkpoints =  plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".checkpoints.numero");
	      num_checkpoints++;
	      checkpoint_data = "mapas.mapa"+String.valueOf(i)+".checkpoints.checkpoint"+String.valueOf(num_checkpoints);
	       for(int j=1;j<=num_checkpoints;j++) {
	        String checkpoint_data2 = "mapas.mapa"+String.valueOf(i)+".checkpoints.checkpoint"+String.valueOf(j);
	        if( ((px == plugin.getData().getInt(checkpoint_data2+".x"))
	           & (py == plugin.getData().getInt(checkpoint_data2+".y")) 
	           & (pz == plugin.getData().getInt(checkpoint_data2+".z")) )  ) 
	        {
	         //si existe repetido terminas los ciclos
	         j=num_checkpoints;
	         num_checkpoints--; //no aumenta el numero de checkpoints
	         nuevo=false;
	        }
	       } 
	       if(nuevo) {
	        Bukkit.broadcastMessage("Checkpoint creado para:"+p1.getWorld().getName());
	        plugin.getData().set("mapas.mapa"+String.valueOf(i)+".checkpoints.numero",num_checkpoints);
	        plugin.getData().set(checkpoint_data+".x",px);
	        plugin.getData().set(checkpoint_data+".y",py);
	        plugin.getData().set(checkpoint_data+".z",pz);
	        plugin.saveData();
	       }
	   }
	  }
	 }
	 /**
	  * Same remove-and-shift as romper_spawn, applied to the ".checkpoints" list.
	  */
	 public void romper_checkpoint(Player p1, int px, int py, int pz) {
	  String checkpoint_data;
	  int num_checkpoints = 0;
	  int totalmaps = plugin.totalmaps();
	   for(int i=1;i<=totalmaps;i++) {
	     if(p1.getWorld().getName().equalsIgnoreCase(plugin.getData().getString("mapas.mapa"+String.valueOf(i)+".nombre"))) {
	      
	      if(plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".checkpoints.numero") >= 0)
	       num_checkpoints =  plugin.getData().getInt("mapas.mapa"+String.valueOf(i)+".checkpoints.numero");
	      checkpoint_data = "mapas.mapa"+String.valueOf(i)+".checkpoints.checkpoint";
	      int posicion_checkpoint = 0;
	       for(int j=1;j<=num_checkpoints;j++) {
	        String checkpoint_data2 = checkpoint_data+String.valueOf(j);
	        if( ((px == plugin.getData().getInt(checkpoint_data2+".x"))
	           & (py == plugin.getData().getInt(checkpoint_data2+".y")) 
	           & (pz == plugin.getData().getInt(checkpoint_data2+".z")) )  ) 
	        {
	         //si existe terminas los ciclos, y le pasas la posicion del checkpoint
	         
	         posicion_checkpoint = j;
	         j=num_checkpoints+1;
	         num_checkpoints--; //Ahora tienes 1 checkpoint menos
	        }
	       }
	       // Requires a match (position not 0) before shifting; the only checkpoint can be removed too.
	       if(posicion_checkpoint!=0) { //si el checkpoint existe 
	           int npx,npy,npz;
	           for(int j=posicion_checkpoint;j<=num_checkpoints;j++) {
	            npx = plugin.getData().getInt(checkpoint_data+String.valueOf(j+1)+".x");
	            npy = plugin.getData().getInt(checkpoint_data+String.valueOf(j+1)+".y");
	            npz = plugin.getData().getInt(checkpoint_data+String.valueOf(j+1)+".z");
	            plugin.getData().set(checkpoint_data+String.valueOf(j)+".x",npx);
	            plugin.getData().set(checkpoint_data+String.valueOf(j)+".y",npy);
	            plugin.getData().set(checkpoint_data+String.valueOf(j)+".z",npz);
	            plugin.saveData();
	          }
	           Bukkit.broadcastMessage("Checkpoint borrado para:"+p1.getWorld().getName());
	           plugin.getData().set(checkpoint_data+String.valueOf(num_checkpoints+1)+".x",0);
	           plugin.getData().set(checkpoint_data+String.valueOf(num_checkpoints+1)+".y",0);
	           plugin.getData().set(checkpoint_data+String.valueOf(num_checkpoints+1)+".z",0);
	           plugin.getData().set("mapas.mapa"+String.valueOf(i)+".checkpoints.numero",num_checkpoints);
	           plugin.saveData();
	        }   
	   }
	  }
	 }
	 /**
	  * Set once the final ranking has been shown; it is one field for all maps.
	  */
	 boolean first = false;
	 /**
	  * Per-move race logic for non-op players in race worlds, driven by the world's state in
	  * plugin.mapas_parkour; an entry must exist there, since it is unboxed. Checkpoint, fall and
	  * goal coordinates are stored for lane 0, and each lane lies 10 blocks further toward
	  * negative x, so lane k subtracts 10k from x. plugin.checkpoints holds the last checkpoint
	  * per player, with count+1 marking a finisher.
	  */
	 public void ParkourRace(Player p1) {
	  for(String mapa_parkour:plugin.mparkour) {
	   if(p1.getWorld().getName().equalsIgnoreCase(mapa_parkour) & !p1.isOp()) {
	    
	    String mundo = p1.getWorld().getName();
	    int estado = plugin.mapas_parkour.get(mapa_parkour);
	    Location loc = p1.getLocation();
	    World map = plugin.getServer().getWorld(mapa_parkour);
	    loc.setWorld(map);
	    int px = p1.getLocation().getBlockX();
	    int py = p1.getLocation().getBlockY();
	    int pz = p1.getLocation().getBlockZ();
	    int nump = p1.getWorld().getPlayers().size();
	    if(estado == 1) { //JUEGO EN ESPERA
	     // Holds waiting players in their lane's start row: for x 80 with 3 players, lane 1 gives
	     // x 82, and anyone below z 150 is put back at z 151.
	     loc.setX(92-PositionPlayerParkour(px,nump)*10);
	     loc.setY(39);
	     loc.setZ(153);
	     if(pz<150){
	      loc.setZ(151);
	      p1.teleport(loc);
	     }
	     
	     int num_map = plugin.detectar_mapa(p1.getWorld().getName());
	     plugin.sbParkour.setMapParkour(num_map);
	     plugin.sbParkour.sendPlayerScoreboard(p1,0);
	     
	    }
	    if(estado==2) { //JUEGO EN PROCESO
	      
	      // if estas por debajo del spawn
	    if(pz<47) {
	     loc.setZ(48);
	        p1.teleport(loc);
	       }
	    int num_map = plugin.detectar_mapa(p1.getWorld().getName());
	    
	    //CHECKPOINTS
	     String check_Data = "mapas.mapa"+String.valueOf(num_map)+".checkpoints.checkpoint";
	     int cx,cy,cz,npx,npy,npz;
	     int num_checkpoints = plugin.getData().getInt("mapas.mapa"+String.valueOf(num_map)+".checkpoints.numero");
	     // A checkpoint counts when the player stands one block above it, at its lane-shifted x
	     // and the same z. The stored Integer is unboxed for the comparison, so p1 needs an entry
	     // in plugin.checkpoints, which a move with no entry creates further down. Only a change
	     // of checkpoint is announced, and the loop stops at the first match.
	     for(int i = 1; i <= num_checkpoints; i++) {
	      cx = plugin.getData().getInt(check_Data+String.valueOf(i)+".x");
	      cx -= PositionPlayerParkour(px,nump)*10;
	      cy = plugin.getData().getInt(check_Data+String.valueOf(i)+".y");
	      cz = plugin.getData().getInt(check_Data+String.valueOf(i)+".z");
	      if((px == cx) & (pz == cz) & (py == cy+1) ) {
	       if(plugin.checkpoints.get(p1)!=i) {
	        plugin.checkpoints.put(p1, i);
	        for(final Player jug:p1.getWorld().getPlayers())
	         jug.sendMessage(ChatColor.GOLD+p1.getName()+" alcanzo el checkpoint: "+ i);
	       }
	       i=num_checkpoints;
	      }
	     }  
	     
	     // CAIDAS
	    if( (pz <148 & py<=38) || (pz>=148 & py < 36) ) {
	     // Respawn defaults to the lane 0 start row, or to the current checkpoint if there is one;
	     // x is then shifted by lane and y raised by one. Checkpoint 2 at 90, 40, 120 in lane 1
	     // sends the player to 80, 41, 120. Finishers, whose checkpoint is count+1, are not moved.
	     cx = 92;
	     cy = 39;
	     cz = 151;
	     if(plugin.checkpoints.get(p1)>0) {
	      cx = plugin.getData().getInt(check_Data+String.valueOf(plugin.checkpoints.get(p1))+".x");
	      cy = plugin.getData().getInt(check_Data+String.valueOf(plugin.checkpoints.get(p1))+".y");
	      cz = plugin.getData().getInt(check_Data+String.valueOf(plugin.checkpoints.get(p1))+".z");
	     }
	     if(plugin.checkpoints.get(p1) <= num_checkpoints) {
	      npx = cx-PositionPlayerParkour(px,nump)*10;
	      npy = cy+1;
	      npz= cz;
	      loc.setX(npx);
	      loc.setY(npy);
	      loc.setZ(npz);
	      for(final Player jug:p1.getWorld().getPlayers())
	       jug.sendMessage(ChatColor.AQUA+""+p1.getName()+ChatColor.LIGHT_PURPLE+""+" tuvo una caida");
	      p1.teleport(loc);
	     }
	    }
	    
	    // LLEGADA A META, at x 92/93 in lane 0 and shifted by 10 per lane like the checkpoints
	    if( ((px == 92-PositionPlayerParkour(px,nump)*10) || (px == 93-PositionPlayerParkour(px,nump)*10)) & ((pz == 50) || (pz == 51)   )) {
	     // Finishing sets the player's checkpoint to count+1, so the goal, falls and progress no
	     // longer apply. It also adds one to the world's finished count in plugin.jfinal and
	     // stamps tiempo.
	     if(plugin.checkpoints.get(p1) <= num_checkpoints) {
	      plugin.sbParkour.setMapParkour(num_map);
	      plugin.sbParkour.PlayerGoal(p1);
	      plugin.sbParkour.sendPlayerScoreboard(p1,1);
	      plugin.checkpoints.put(p1, num_checkpoints+1);
	      
	       for(final Player jug:p1.getWorld().getPlayers())
	        jug.sendMessage(ChatColor.AQUA+""+p1.getName()+ChatColor.GOLD+""+" llego a la META");
	       int pf = plugin.jfinal.get(map) + 1;
	       plugin.jfinal.put(map, pf); //suma 1 player finalizado
	       tiempo = new Date();  //Se guarda el tiempo en que llego el jugador.
	       }
	    }
	    else{
	     // This else branch covers every move off the goal tiles. A player with no checkpoint
	     // entry gets 0 here and is handled on later moves.
	     if(plugin.checkpoints.containsKey(p1)) {
	      
	      //a)Primer movimiento, con contador "Antes de partir"
	      if(plugin.inicio.get(mundo)) {
	       plugin.sbParkour.setMapParkour(num_map);
	       plugin.sbParkour.setScoreParkour(0);
	       plugin.sbParkour.setOnCounter(true);
	       // The counter is compared in milliseconds, and each player's level shows 5 minus the
	       // whole seconds elapsed, so 2300 gives 3 and 4999 gives 1.
	       long dt = plugin.sbParkour.getCounterInitial();
	       plugin.sbParkour.setPlayersCounterInitial(p1.getWorld().getPlayers()); 
	       if(dt < 5000) { //contador menor a 5 seg, solo figuras 4,3,2,1
	        for(final Player jug:p1.getWorld().getPlayers()) {
	          jug.setLevel(5 - (int)(dt*.001));
	          jug.setExp(0);
	        }
	        
	        //Se mantiene el jugador al lado del spawn
	        loc.setX(92-PositionPlayerParkour(px,nump)*10);
	        loc.setY(39);
	        loc.setZ(153);
	        if(pz<150){
	         loc.setZ(151);
	         p1.teleport(loc);
	        }
	        
	       }
	       else { //Termino el contador ahora se pasa a modo correr
	        plugin.sbParkour.setMapParkour(num_map);
	        plugin.sbParkour.setOnCounter(true);
	        // Clearing the start flag ends the countdown for the whole world and stops new joins
	        // in entrar_cartel. One firework per player is scheduled 10 ticks later, each at p1's
	        // position when it runs.
	        plugin.inicio.put(mundo,false);
	        for(final Player jug:p1.getWorld().getPlayers()) {
	      Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
	       @Override
	       public void run() {
	        Firework f = p1.getWorld().spawn(p1.getLocation(), Firework.class);
	        FireworkMeta fm = f.getFireworkMeta();
	        fm.addEffect(FireworkEffect.builder().flicker(false).trail(true).with(FireworkEffect.Type.BALL_LARGE).withColor(Color.GREEN).withFade(Color.LIME).build());
	        f.setFireworkMeta(fm); 
	       }
	      }
	     
	      ,10L);
	          jug.sendMessage(ChatColor.GREEN+"Parkour Race iniciado..."+ChatColor.GOLD+" A CORRER!");
	        }
	       }
	      } //fin a) 
	      //b)La carrera iniciada
	      if((plugin.checkpoints.get(p1) <= num_checkpoints) &  (plugin.inicio.get(mundo)==false)  ) {
	       // Progress is derived from z: z 153 gives 1, z 100 gives 53 and z 51 gives 100 after
	       // truncation. The level shows this value and the exp bar shows it as a fraction.
	       int recorrido = (int)((-0.97088*pz)+150.485); // porcentaje del recorrido
	       plugin.sbParkour.setMapParkour(num_map);
	       plugin.sbParkour.setScoreParkour(recorrido);
	       plugin.sbParkour.sendPlayerScoreboard(p1,1);
	       p1.setLevel(recorrido);
	       p1.setExp((float)(recorrido*.01));
	      }//fin b)
	     }
	     else{
	      plugin.checkpoints.put(p1, 0);
	     }
	    }
	   } //fin juego en PROCESO
	   // The race ends when the world's finished count equals its current player count. The first
	   // pass shows the ranking and the winner, and every pass in this state schedules a firework
	   // at the winner 20 ticks later. Once more than 5000 ms have passed since the last finisher,
	   // the map is reset, and each player's sign count is updated before they are sent to the
	   // spawn of "world".
	   if(plugin.jfinal.get(map) == nump) {  
	    Date tiempo2 = new Date();
	    final Player ganador = plugin.sbParkour.getPlayerWin(p1.getWorld().getPlayers());
	    // Only the first pass of each race shows the final ranking and announces the winner; first
	    // is cleared when the map is reset below.
	    if(!first) plugin.sbParkour.FinalScoreboard(p1.getWorld().getPlayers(),2);
	    if(!first)
	     for(final Player jug:p1.getWorld().getPlayers()) {
	      jug.sendMessage(ChatColor.BLUE+ganador.getName()+ChatColor.AQUA+" ha ganado");
	      jug.sendMessage(ChatColor.GOLD+"EL JUEGO TERMINO");
	     }
	    first = true;	 
	    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
	     @Override
	     public void run() {
	      Firework f = ganador.getWorld().spawn(ganador.getLocation(), Firework.class);
	      FireworkMeta fm = f.getFireworkMeta();
	      fm.addEffect(FireworkEffect.builder().flicker(false).trail(true).with(FireworkEffect.Type.STAR).withColor(Color.AQUA).withFade(Color.SILVER).build());
	      f.setFireworkMeta(fm); 
	     }
	    }
	    ,20L);
	    if((tiempo2.getTime() - tiempo.getTime()) >5000) {
	     plugin.resetMapParkour(map); // resetealos
	     first = false;
	     for(final Player jug:p1.getWorld().getPlayers()) {
	      jug.setLevel(0);
	      jug.setExp(0);
	      
	      //CLOSE PLAYER
	      int n = jug.getWorld().getPlayers().size();
	      String m = jug.getWorld().getName();
	      // salir_cartel runs before the teleport, so the count still includes jug and the sign
	      // shows one less.
	      salir_cartel(jug,n,m);
	      jug.teleport(plugin.getServer().getWorld("world").getSpawnLocation());
	     }
	    }
	   }
	  } //juego en parkour race
	 }
	}
}
