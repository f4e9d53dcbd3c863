// Stand-in for a Bukkit server, not the real one: loads plug-ins and hands them commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final List<Player> players = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public Server() {
        // Each new Server replaces the one Bukkit.getServer returns, whereas Bukkit refuses to set
        // its server a second time.
        Bukkit.server = this;
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    /** Enables the plug-in of the loader's plugin.yml. */
    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Hands a command line, without its slash, to its plug-in. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        for (JavaPlugin plugin : plugins) {
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                List<?> aliases = (List<?>) command.getValue().get("aliases");
                if (command.getKey().equalsIgnoreCase(words[0]) || aliases.contains(words[0].toLowerCase())) {
                    // The result of onCommand is ignored, whereas Bukkit sends the command's usage
                    // from plugin.yml when it is false; nor is a command permission from
                    // plugin.yml checked, as Bukkit does.
                    plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
                    return;
                }
            }
        }
        sender.sendMessage("Unknown command");
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Player player = new Player(args);
        server.players.add(player);
        File folder = new File("plugins");
        for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), folder);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
            if (line.startsWith("/")) {
                server.dispatch(player, line.substring(1));
                Block block = player.getTargetBlock(null, 100);
                System.out.println("Looked-at block: " + block.getType() + ", data " + block.getData());
            } else {
                server.dispatch(System.out::println, line);
            }
        }
        server.stop();
        System.exit(0);
    }
}
