/*
 * Fetches an RSS feed and compares its first item's title with the plug-in's own version, keeping
 * that title and the item's link for the getters.
 */
package me.xa112.mushroomedit;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class UpdateChecker {

	private final MushroomEdit plugin;
	private final String url;
	private String version;
	private String link;

	public UpdateChecker(MushroomEdit plugin, String url){
		this.plugin = plugin;
		this.url = url;
	}
	/**
	 * Reads the files feed, whose first item is the newest file: its title is the version and its
	 * link the link. True when that version is not this plug-in's; false when the feed can't be read.
	 */
	public boolean updateNeeded(){
		try(InputStream in = new URL(url).openStream()){
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item").item(0);
			version = item.getElementsByTagName("title").item(0).getTextContent();
			link = item.getElementsByTagName("link").item(0).getTextContent();
			// Any difference counts, so a feed title older than this version, say 0.1 against 1.0,
			// also returns true.
			return !version.equals(plugin.getDescription().getVersion());
		}catch(Exception e){
			plugin.logger.warning("Could not check for a new version of MushroomEdit: " + e);
			return false;
		}
	}
	/**
	 * Null until updateNeeded has read a feed; a failed read may leave earlier values in place.
	 */
	public String getVersion(){
		return version;
	}
	public String getLink(){
		return link;
	}
}
