/*
 * Keeps sidebar scoreboards and clocks for parkour races. Each map has three boards chosen by
 * mode: 0 shows the player count, 1 shows each player's time under an elapsed-time title, and 2
 * shows final places. Every method works on the one current map index set by setMapParkour and on
 * the shared fields modo and score_parkour, so callers pick the map before acting on it. Main's
 * scheduler runs updateTime and CuentaRegresiva each second, and both measure from the start time
 * set by setDateInitial.
 */
package com.valleria.parkourrace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardGames
{
    private int totalmaps;    
    /**
     * Indexed [map][mode], with mode 0 to 2.
     */
    private Scoreboard[][] scoreboard;
    /**
     * One blank board shared by every player taken out of a game view.
     */
    private final Scoreboard scoredefault;    
    private Objective[][] objective;
    private Date[] date_initial, cuenta;   
    /**
     * The last mode passed in, shared by all maps; updateTime only retitles in mode 1.
     */
    private int modo=0;
    /**
     * The value written as a player's race score by the next mode 1 call.
     */
    private int score_parkour=0;
    private int mapa=0;
    /**
     * Milliseconds since each map's start time, as measured by getCounterInitial.
     */
    private long[] transcurrido;
    private List<Player> player_cuenta;
    private boolean activo[];
    
    public ScoreboardGames(int total) 
    {  
        totalmaps = total;
        int nmodos = 3;
        scoreboard = new Scoreboard[totalmaps][nmodos];        
        objective = new Objective[totalmaps][nmodos];
        scoredefault = Bukkit.getScoreboardManager().getNewScoreboard();
        date_initial = new Date[totalmaps];
        cuenta = new Date[totalmaps];
        transcurrido = new long[totalmaps];
        activo = new boolean[totalmaps];
        for (int i=0;i<totalmaps;i++)        
        {
            for(int j=0;j<nmodos;j++)
            {                
                scoreboard[i][j] = Bukkit.getScoreboardManager().getNewScoreboard();
                // The objectives share the name "test", but each lives on its own board, so
                // registration does not clash.
                objective[i][j] = scoreboard[i][j].registerNewObjective("test", "dummy");
                objective[i][j].setDisplaySlot(DisplaySlot.SIDEBAR);
             }
        }        
    }
    
    public void sendPlayerScoreboard(Player p, int estado)
    {
        modo = estado;        
        if(modo==1)
        {                        
            Score score = objective[mapa][1].getScore(p.getName());
            score.setScore(score_parkour);
            p.setScoreboard(scoreboard[mapa][1]);
        }
        if(modo==0)
        {
            objective[mapa][0].setDisplayName("Parkour Race");
            Score score = objective[mapa][0].getScore("Nº JUGADORES");
            score.setScore(p.getWorld().getPlayers().size());
            p.setScoreboard(scoreboard[mapa][0]);
        }
    }
    public void setScoreParkour(int s){
        score_parkour = s;
    }
    public void setTotalParkour(int total){
        totalmaps=total;
    }
    public void setMapParkour(int map){
        // Config numbers are 1-based: detectar_mapa giving 2 selects index 1.
        mapa = map-1;
    }
    public void closePlayerScoreboard(Player p) 
    {                         
        p.setScoreboard(scoredefault);        
        
    }
    public void updateTime()
    {
        if(modo==1)
        {
                    // Runs once a second through Main's timer, so the title ticks while the mode
                    // is 1.
                    objective[mapa][1].setDisplayName("Tiempo: "+ChatColor.DARK_AQUA+getCounterseconds("mm:ss", getCurrentDate()));
        }           
    }
    public void CuentaRegresiva()
    {
        // With no maps there is no countdown to run.
        if(totalmaps==0) return;
        // date_initial for this map must be set by setDateInitial before the countdown is turned
        // on.
        if(activo[mapa])
        {
            getCounterInitial();  
            // The message runs from 5 down to 0 seconds. For example, at transcurrido = 2300 ms,
            // 5 - 2.3 = 2.7, which truncates to 2.
            if(transcurrido[mapa]<=5000)
            for(Player jug: player_cuenta)
            {   
                // Players in the world named "world" get no countdown.
                if(!jug.getWorld().getName().equalsIgnoreCase("world"))
                jug.sendMessage(ChatColor.DARK_AQUA+"Parkour Race empieza en: "+ChatColor.YELLOW+(int)(5-transcurrido[mapa]*0.001)+" segundos");

            }
        }else{
                // While the current map's countdown is off, its elapsed time is held at 0.
                transcurrido[mapa]=0;
            }        
    }   
   
    public void setPlayersCounterInitial(List<Player> p)
    {
        // Must be set before setOnCounter(true), since the countdown loops over this list.
        player_cuenta = p;
    }
    public Player getPlayerWin(List<Player> p)
    {
        int puntajes[] = new int[p.size()];
        int i = 0;
        for(Player jug:p)
        {
            puntajes[i] = objective[mapa][1].getScore(jug.getName()).getScore();            
            i++;
        }
        // The lowest race score wins; with >= a later player takes ties, so scores 40, 35, 35 pick
        // the third player. An empty list makes p.get(0) throw IndexOutOfBoundsException.
        int min = 0;        
        for (i=1;i<puntajes.length;i++ )
        if(puntajes[min] >= puntajes[i])
        {
            min = i;                
        }       
        return p.get(min);
    }
    public void PlayerGoal(Player p)
    {
        // The finish time in whole seconds; a following sendPlayerScoreboard(p, 1) writes it to
        // the player's entry.
        score_parkour = getCounterseconds_int(getCurrentDate());
        
    }
    
    private Date getCurrentDate() 
    {
    return new Date();
    }
    public void setDateInitial()
    {
       date_initial[mapa] = new Date();
    }
    private String getCounterseconds(String format, Date date) 
    {   
    SimpleDateFormat ft;
    // The elapsed milliseconds are formatted as a date just after the epoch: 75,000 ms shows as
    // 01:15 with "mm:ss" where the zone offset is whole hours.
    long t = date.getTime()-date_initial[mapa].getTime();
    date.setTime(t);
    ft = new SimpleDateFormat(format);
    return ft.format(date);
    }
    private int getCounterseconds_int(Date date) 
    {   
    long t = date.getTime()-date_initial[mapa].getTime();
    Date tiempo = new Date();
    tiempo.setTime(t);
    // Hours are dropped, so results run from 0 to 3599, read in the local zone like the formatter
    // above: 125,000 ms gives 5 + 2*60 = 125.
    return tiempo.getSeconds()+tiempo.getMinutes()*60;
    }
    
    public long getCounterInitial()
    {
        cuenta[mapa] = new Date();
        // Saved per map so CuentaRegresiva can compare it with 5000.
        transcurrido[mapa] = cuenta[mapa].getTime()-date_initial[mapa].getTime();
        return transcurrido[mapa];
    }
    public void setOnCounter(boolean act)
    {
        // Affects only the current map; CuentaRegresiva checks this flag.
        activo[mapa] = act;
    }
    public void FinalScoreboard(List<Player> p, int estado)
    {
        // Stores the mode, so updateTime stops retitling once the mode is 2.
        modo = estado;        
        // Entries from an earlier race on this map are cleared first.
        for(String entrada : scoreboard[mapa][2].getEntries()) scoreboard[mapa][2].resetScores(entrada);
        int puntajes[] = new int[p.size()];
        ChatColor[] colores = new ChatColor[p.size()];  
        // Places 1 to 3 are gold, gray and aqua, and the rest are black.
        if(p.size()>0) colores[0]= ChatColor.GOLD;
        if(p.size()>1) colores[1]=ChatColor.GRAY;
        if(p.size()>2) colores[2]=ChatColor.AQUA;        
        for(int k=3;k<p.size();k++) colores[k] = ChatColor.BLACK; 
        int i = 0;
        for(Player jug:p)
        {
            puntajes[i] = objective[mapa][1].getScore(jug.getName()).getScore();            
            i++;
        }
        // An in-place ascending sort.
        for (int n = 0; n < puntajes.length-1; n++)       
            for (int m = n; m < puntajes.length; m++)               
                if (puntajes[n] >= puntajes[m])
                {
                    int tmp = puntajes[n];
                    puntajes[n] = puntajes[m];
                    puntajes[m] = tmp;
                }
        // Each place goes to the players with that score not yet placed, so players with equal
        // times share one place and get one entry each.
        List<Player> ubicados = new ArrayList<Player>();
        for (int j=0;j<p.size();j++)        
        for(Player jug:p)
        {             
            if(!ubicados.contains(jug) && puntajes[j] == objective[mapa][1].getScore(jug.getName()).getScore())            
            {
                ubicados.add(jug);
                // The color code is part of the entry name; e.g. times A 50, B 30, C 30 sort to
                // 30, 30, 50, so B and C both get place 1 in gold and A gets place 3 in aqua.
                Score score = objective[mapa][2].getScore(colores[j]+jug.getName());
                score.setScore(j+1);
                jug.setScoreboard(scoreboard[mapa][2]);                           
            }
        }                
    }
   
}
