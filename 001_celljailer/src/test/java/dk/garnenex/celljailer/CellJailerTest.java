package dk.garnenex.celljailer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dk.garnenex.celljailer.model.Service;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in as the stand-in server enables it from plugin.yml, driven as players drive it.
 */
class CellJailerTest {
	static final String PREFIX = "\u00a76[CellJailer] ";
	@TempDir
	File folder;
	Server server;
	Player alice;

	@BeforeEach
	void enable() throws Exception {
		Service.getInstance().setCells(new ArrayList<>());
		Service.getInstance().setInJails(new ArrayList<>());
		Service.getInstance().setTpRequests(new ArrayList<>());
		server = new Server(folder);
		server.loadPlugin(getClass().getClassLoader());
		server.enablePlugins();
		alice = server.join("alice");
		alice.setOp(true);
	}

	static String last(Player player) {
		return player.messages.get(player.messages.size() - 1);
	}

	@Test
	void cells() {
		server.type(alice, "/jail add cellA");
		assertEquals(PREFIX + "You have created a cell successfully!", last(alice));
		server.type(alice, "/jail cells");
		assertTrue(alice.messages.contains("\u00a76- cellA"));
	}
}
