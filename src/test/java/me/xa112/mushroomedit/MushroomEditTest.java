/*
 * JUnit tests that load the plug-in into the stub server from a temporary folder and drive it
 * through commands, disabling, config writing and the update check. Each test builds a fresh
 * server with one operator online and collects every message of the Minecraft logger in log.
 * Update checks reach a local HTTP server, installed as the JVM's HTTP proxy, that answers every
 * request with a two-item feed whose first title is the one given to serve. Tests that need no
 * check switch the checker off in config.yml.
 */
package me.xa112.mushroomedit;

import static org.bukkit.ChatColor.*;
import static org.bukkit.Material.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class MushroomEditTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final List<String> log = new ArrayList<>();
	private final Server server = new Server();
	/**
	 * The stub treats the permission op as an operator holding every permission.
	 */
	private final Player op = new Player("op");
	private HttpServer feed;
	private int feedReads;
	/**
	 * Read on each request, so changing it changes what the next check sees.
	 */
	private String newest;

	public MushroomEditTest(){
		Logger.getLogger("Minecraft").addHandler(new Handler(){
			public void publish(LogRecord record){ log.add(record.getMessage()); }
			public void flush(){}
			public void close(){}
		});
		server.getOnlinePlayers().add(op);
	}
	@After
	public void stopFeed(){
		if(feed != null) feed.stop(0);
	}
	/** Loads the plug-in as the server does, with this config.yml or none. */
	private MushroomEdit enable(String config) throws Exception{
		if(config != null){
			// The folder name has to match the plug-in name from plugin.yml, which the stub server
			// uses as the data folder under the root.
			Files.write(new File(folder.newFolder("MushroomEdit"), "config.yml").toPath(), config.getBytes());
		}
		return (MushroomEdit) server.load(getClass().getClassLoader(), folder.getRoot());
	}
	private void serve(String title) throws Exception{
		newest = title;
		feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/", exchange -> {
			feedReads++;
			// The second item, titled 0.1, is there to show that only the first one counts.
			byte[] body = ("<rss><channel><item><title>" + newest + "</title><link>http://files/" + newest
					+ "</link></item><item><title>0.1</title></item></channel></rss>").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		feed.start();
		// The JVM-wide proxy routes every http URL, whatever its host, to this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + feed.getAddress().getPort());
	}
	private static void assertBlock(Player player, Material type, int data){
		// The stub returns the same block whatever the arguments, so this is the block the
		// commands change.
		Block block = player.getTargetBlock(null, 100);
		assertEquals(type, block.getType());
		assertEquals(data, block.getData());
	}
	private static String last(Player player){
		return player.received.get(player.received.size() - 1);
	}

	@Test
	public void commandTurnsTheLookedAtBlockIntoAMushroomBlock() throws Exception{
		enable("Update_Checker_Enabled: false");
		server.dispatch(op, "medit red north east");
		assertBlock(op, HUGE_MUSHROOM_2, 3);
		assertEquals(GOLD + "Changed to mushroom side: North and East, and color: " + RED + "Red" + RESET, last(op));
		server.dispatch(op, "medit brown allcap");
		assertBlock(op, HUGE_MUSHROOM_1, 14);
	}
	@Test
	public void disablingIsLoggedAndStopsTheTimer() throws Exception{
		MushroomEdit plugin = enable("Update_Checker_Enabled: false");
		server.stop();
		assertFalse(plugin.timer.isRunning());
		assertEquals("MushroomEdit has been disabled.", log.get(log.size() - 1));
	}
	@Test
	public void commandErrorsChangeNoBlock() throws Exception{
		enable("Update_Checker_Enabled: false");
		server.dispatch(op, "medit green north");
		assertEquals(GOLD + "The first argument was not brown or red!", last(op));
		server.dispatch(op, "mushroomedit red north south");
		assertEquals(AQUA + "That is not a valid side", last(op));
		server.dispatch(op, "medit");
		// Bare medit sends its usage over several messages; the third from the end holds the side
		// list.
		assertTrue(op.received.get(op.received.size() - 3).contains("Allstem: for stem texture on all sides\n    or Allcap"));
		// No failed command touched the block, which keeps the stub's default of STONE with data
		// 0.
		assertBlock(op, STONE, 0);
		// Holding only mushroomedit.meditcommand, this player is refused under the mushroomedit
		// label but may use medit, where a color alone gives data 5.
		Player player = new Player("mushroomedit.meditcommand");
		server.dispatch(player, "mushroomedit red");
		assertEquals(RED + "You do not have permission to use this command.", last(player));
		server.dispatch(player, "medit red");
		assertBlock(player, HUGE_MUSHROOM_2, 5);
		List<String> console = new ArrayList<>();
		server.dispatch(console::add, "medit red north");
		assertTrue(console.isEmpty());
	}
	@Test
	public void enablingWritesConfigAndTellsOperatorsThenTheTimerTellsUpdateHolders() throws Exception{
		Player holder = new Player("mushroomedit.update");
		Player other = new Player();
		server.getOnlinePlayers().addAll(Arrays.asList(holder, other));
		serve("9.9");
		// With no config.yml the plug-in must write one that turns the checker on.
		MushroomEdit plugin = enable(null);
		assertEquals("Update_Checker_Enabled: true\n", new String(Files.readAllBytes(new File(plugin.getDataFolder(), "config.yml").toPath())));
		assertEquals(AQUA + "A new version of MushroomEdit is available: 9.9", op.received.get(0));
		assertEquals(3, op.received.size());
		assertTrue(holder.received.isEmpty());
		// Called directly so the test need not wait for the timer; holders of mushroomedit.update
		// get the operators' three messages, others nothing.
		plugin.updateTimerFunction();
		assertEquals(op.received.subList(0, 3), holder.received);
		assertTrue(other.received.isEmpty());
		assertEquals(Arrays.asList("A new version of MushroomEdit is available: 9.9", "Get it from: http://files/9.9"), log.subList(log.size() - 2, log.size()));
	}
	@Test
	public void updateCheckerComparesTheNewestFileWithThisVersion() throws Exception{
		serve("9.9");
		MushroomEdit plugin = enable("Update_Checker_Enabled: false");
		assertEquals(0, feedReads);
		// The host is never contacted: the proxy set in serve answers the request.
		UpdateChecker checker = new UpdateChecker(plugin, "http://dev.bukkit.org/bukkit-plugins/mushroom-edit/files.rss");
		assertTrue(checker.updateNeeded());
		assertEquals("9.9", checker.getVersion());
		assertEquals("http://files/9.9", checker.getLink());
		newest = plugin.getDescription().getVersion();
		assertFalse(checker.updateNeeded());
		feed.stop(0);
		assertFalse(checker.updateNeeded());
		assertTrue(log.get(log.size() - 1).startsWith("Could not check"));
	}
}
