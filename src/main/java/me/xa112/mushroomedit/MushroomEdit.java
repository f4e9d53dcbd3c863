/*
 * Bukkit plugin that lets a player turn the block they are looking at into a red or brown huge
 * mushroom block, with command arguments choosing which faces show cap texture, and that checks an
 * RSS feed for newer releases. onEnable creates config.yml if needed, runs one update check at
 * once and tells online operators, then starts a repeating Swing timer that reruns the check;
 * onDisable stops that timer. Both command labels lead to mushroomedit, which checks a permission
 * tied to the label, maps the side arguments to a block data value, then sets the target block's
 * type and data. The updateChecker field is shared by startup and the timer and is replaced on
 * each check.
 */
package me.xa112.mushroomedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class MushroomEdit extends JavaPlugin {

	/**
	 * Messages go to the logger named "Minecraft" rather than the plugin's own getLogger().
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * A new checker replaces this one on every check, so getVersion and getLink reflect the most
	 * recent check.
	 */
	protected UpdateChecker updateChecker;
	/**
	 * Stays null until onEnable creates it, which is why onDisable tests it before stopping.
	 */
	protected Timer timer;

	@Override
	public void onDisable(){
		if(timer != null){
			timer.stop();
		}
		PluginDescriptionFile pdfFile = getDescription();
		logger.info(pdfFile.getName() + " has been disabled.");
	}
	@Override
	public void onEnable(){
		final File configFile = new File(this.getDataFolder() + File.separator + "config.yml");
		// Defaults are written only when config.yml is absent; an existing file keeps its values,
		// and a missing key reads as true.
		if (!configFile.exists()){
			logger.info("Generating config.yml...");
			this.getConfig().addDefault("Update_Checker_Enabled", true);
			this.getConfig().options().copyDefaults(true);
			saveConfig();
			logger.info("Generated config.yml");
		}
		PluginDescriptionFile pdfFile = getDescription();
		logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion() + " has been enabled.");
		// The flag is read as text; the boolean default written above reads back as "true", while
		// a value of false turns off both this check and the timer's checks.
		if(getConfig().getString("Update_Checker_Enabled", "true").contains("true")){
			updateChecker = new UpdateChecker(this, "http://dev.bukkit.org/bukkit-plugins/mushroom-edit/files.rss");
			// At startup only operators are told; the timer's later notices go by the
			// mushroomedit.update permission instead.
			if(updateChecker.updateNeeded()){
				logger.info("A new version of MushroomEdit is available: " + updateChecker.getVersion());
				logger.info("Get it from: " + updateChecker.getLink());
				for(Player player : Bukkit.getServer().getOnlinePlayers()){
					if(player.isOp()){
						player.sendMessage(ChatColor.AQUA + "A new version of MushroomEdit is available: " + updateChecker.getVersion());
						player.sendMessage(ChatColor.AQUA + "Link: " + updateChecker.getLink());
						player.sendMessage(ChatColor.BLUE + "Do " + ChatColor.BOLD + "NOT" + ChatColor.RESET + ChatColor.BLUE + " click the link instead type it into a browser because minecraft cuts of the end of the link");
					}
				}
			}
		}
		// 600000 ms is 10 minutes; a Swing Timer repeats by default, so the check reruns every 10
		// minutes until disable. When a rerun finds a newer version, updateTimerFunction tells of it.
		final int delay = 600000;
		// Inside the anonymous listener "this" is the listener, so the plugin is captured here for
		// the UpdateChecker constructor.
		final MushroomEdit plugin = this;
		ActionListener taskPerformer = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if(getConfig().getString("Update_Checker_Enabled", "true").contains("true")){
					updateChecker = new UpdateChecker(plugin, "http://dev.bukkit.org/bukkit-plugins/mushroom-edit/files.rss");
					if(updateChecker.updateNeeded()){
						updateTimerFunction();
					}
				}
			}
		};
		// A Swing Timer waits the full delay before its first run, so the first recheck comes 10
		// minutes after enable, and actionPerformed runs on the Swing event dispatch thread.
		timer = new Timer(delay, taskPerformer);
		timer.start();
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(commandLabel.equalsIgnoreCase("mushroomedit")){
			mushroomedit(sender, cmd, commandLabel, args);
		}else if(commandLabel.equalsIgnoreCase("medit")){
			mushroomedit(sender, cmd, commandLabel, args);
		}
		// Returning true even for an unmatched label means Bukkit never shows the command's usage
		// text.
		return true;
	}
	/**
	 * Reads the checker that the timer stored just before calling, and picks players by permission
	 * rather than operator status.
	 */
	public void updateTimerFunction(){
		logger.info("A new version of MushroomEdit is available: " + updateChecker.getVersion());
		logger.info("Get it from: " + updateChecker.getLink());
		for(Player player : Bukkit.getServer().getOnlinePlayers()){
			if(player.hasPermission("mushroomedit.update")){
				player.sendMessage(ChatColor.AQUA + "A new version of MushroomEdit is available: " + updateChecker.getVersion());
				player.sendMessage(ChatColor.AQUA + "Link: " + updateChecker.getLink());
				player.sendMessage(ChatColor.BLUE + "Do " + ChatColor.BOLD + "NOT" + ChatColor.RESET + ChatColor.BLUE + " click the link instead type it into a browser because minecraft cuts of the end of the link");
			}
		}
	}
	public void mushroomedit(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(sender instanceof Player){
			Player player = (Player) sender;
			// Each label has its own permission; console senders fail the Player test above and
			// get no reply at all.
			if((commandLabel.equalsIgnoreCase("medit") && player.hasPermission("mushroomedit.meditcommand")) || 
					(commandLabel.equalsIgnoreCase("mushroomedit") && player.hasPermission("mushroomedit.mushroomeditcommand"))){
				// Block data value for the mushroom texture; 84 means no valid side was given.
				int data = 84;
				if(args.length >= 1){
					// With three or more arguments, args[1] and args[2] are two sides in either
					// order and any further arguments are ignored; "red west north" matches north
					// through args[2], then west through args[1], giving data 1.
					if(args.length >= 3){
						if(args[1].equalsIgnoreCase("north") || args[2].equalsIgnoreCase("north")){
							if(args.length >= 3){
								if(args[1].equalsIgnoreCase("west") || args[2].equalsIgnoreCase("west")){
									data = 1;
								}else if(args[1].equalsIgnoreCase("east") || args[2].equalsIgnoreCase("east")){
									data = 3;
								}else if(args[1].equalsIgnoreCase("south") || args[2].equalsIgnoreCase("south")){
									// The conflicting pair leaves data at 84, so the invalid-side
									// message below follows this one.
									player.sendMessage(ChatColor.AQUA + "Minecraft currently does not support north and south sides together.");
								}
							}
						}else if(args[1].equalsIgnoreCase("south") || args[2].equalsIgnoreCase("south")){
							if(args.length >= 3){
								if(args[1].equalsIgnoreCase("west") || args[2].equalsIgnoreCase("west")){
									data = 7;
								}else if(args[1].equalsIgnoreCase("east") || args[2].equalsIgnoreCase("east")){
									data = 9;
								}else if(args[1].equalsIgnoreCase("north") || args[2].equalsIgnoreCase("north")){
									player.sendMessage(ChatColor.AQUA + "Minecraft currently does not support north and south sides together.");
								}
							}
						}else if(args[1].equalsIgnoreCase("west") || args[2].equalsIgnoreCase("west")){
							if(args[1].equalsIgnoreCase("east") || args[2].equalsIgnoreCase("east")){
								player.sendMessage(ChatColor.AQUA + "Minecraft currently does not support east and west sides together.");
							}
						}else if(args[1].equalsIgnoreCase("east") || args[2].equalsIgnoreCase("east")){
							if(args[1].equalsIgnoreCase("west") || args[2].equalsIgnoreCase("west")){
								player.sendMessage(ChatColor.AQUA + "Minecraft currently does not support east and west sides together.");
							}
						}
					}else if(args.length < 3){
						if(args.length >= 2){
							if(args[1].equalsIgnoreCase("west")){
								data = 4;
							}else if(args[1].equalsIgnoreCase("east")){
								data = 6;
							}else if(args[1].equalsIgnoreCase("north")){
								data = 2;
							}else if(args[1].equalsIgnoreCase("south")){
								data = 8;
							}else if(args[1].equalsIgnoreCase("stem")){
								data = 10;
							}else if(args[1].equalsIgnoreCase("allstem")){
								data = 15;
							}else if(args[1].equalsIgnoreCase("allcap")){
								data = 14;
							}
						}else{
							// Only a color given: value 5, which the final message reports as the
							// top side.
							data = 5;
						}
					}
					//The color.
					String color = "";
					// The color is checked after the sides are parsed, so a bad color never
					// reaches the block but a bad side still reports it only when the color is
					// valid.
					if(!args[0].equalsIgnoreCase("red") && !args[0].equalsIgnoreCase("brown")){
						player.sendMessage(ChatColor.GOLD + "The first argument was not brown or red!");
					}else{
						if(data != 84){
							Block targetblock = null;
							if(args[0].equalsIgnoreCase("red")){
								// A null set means only air is looked through, up to 100 blocks
								// away.
								targetblock = player.getTargetBlock(null, 100);
								// The type is set before the data so the data value applies to the
								// mushroom block; red uses HUGE_MUSHROOM_2 and brown
								// HUGE_MUSHROOM_1.
								targetblock.setType(Material.HUGE_MUSHROOM_2);
								targetblock.setData((byte)data);
								color = ChatColor.RED + WordUtils.capitalizeFully(args[0]) + ChatColor.RESET;
							}else if(args[0].equalsIgnoreCase("brown")){
								targetblock = player.getTargetBlock(null, 100);
								targetblock.setType(Material.HUGE_MUSHROOM_1);
								targetblock.setData((byte)data);
								color = ChatColor.DARK_GRAY + WordUtils.capitalizeFully(args[0]) + ChatColor.RESET;
							}
							// The reply echoes the side words as typed, capitalised: "red north
							// west" reports "North and West", while a lone color reports "top".
							if(args.length == 2){
								player.sendMessage(ChatColor.GOLD + "Changed to mushroom side: " + WordUtils.capitalizeFully(args[1]) + ", and color: " + color);
							}else if(args.length >= 3){
								player.sendMessage(ChatColor.GOLD + "Changed to mushroom side: " + WordUtils.capitalizeFully(args[1]) + " and " + WordUtils.capitalizeFully(args[2]) + ", and color: " + color);
							}else{
								player.sendMessage(ChatColor.GOLD + "Changed to mushroom side: top, and color: " + color);
							}
						}else{
							player.sendMessage(ChatColor.AQUA + "That is not a valid side");
						}
					}
				}else{
					player.sendMessage(ChatColor.GOLD + "Side: Any combination of North, South, East and West with spaces in between, the given direcions will be cap textured and so will the top\n\n"
							+ "Otherwise you can type:\n"
							+ "    Stem: for stem texture on all sides excluding top and bottom\n"
							+ "    Allstem: for stem texture on all sides\n"
							+ "    or Allcap: for cap texture on all sides.");
					player.sendMessage(ChatColor.GOLD + "Color: Brown(brown), or Red(red)");
					player.sendMessage(ChatColor.BLUE + "To use mushroomedit(medit): type /mushroomedit <Color> <Side> while looking at the block you would like to change.");
				}
			}else{
				player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
			}
		}
	}
}
