/*
 * Each test builds a fresh server over a temporary folder, loads the plug-in through the test
 * class loader's plugin.yml, enables it and joins alice as an operator. The tests then act as
 * players do, through typed commands and chat, joins and quits, block, damage and food events, and
 * scheduler ticks. Results are read from the messages each player received, from the Service lists
 * and from config.yml on disk. The Service lists outlive any one server, so enable empties them
 * before each start.
 */
package dk.garnenex.celljailer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dk.garnenex.celljailer.model.Service;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in as the stand-in server enables it from plugin.yml, driven as players drive it.
 */
class CellJailerTest {
	/**
	 * The section sign plus 6 is what ChatColor.GOLD prints; every plug-in reply is expected to
	 * begin with PREFIX.
	 */
	static final String GOLD = "\u00a76";
	static final String PREFIX = GOLD + "[CellJailer] ";
	@TempDir
	File folder;
	Server server;
	Player alice;
	/**
	 * restartReadsJailDataBack reads this same object after a second enable, so it relies on the
	 * plug-in loading its data into the instance getInstance returns.
	 */
	Service service = Service.getInstance();

	@BeforeEach
	void enable() throws Exception {
		// Without this clearing, cells and prisoners from an earlier test would remain, and a
		// restart could not show that data came back from disk.
		service.getCells().clear();
		service.getInJails().clear();
		service.getTpRequests().clear();
		// The server must exist before loadPlugin, because its constructor sets Bukkit's static
		// server and registers the permission service that the plug-in looks up on enable.
		server = new Server(folder);
		server.loadPlugin(getClass().getClassLoader());
		server.enablePlugins();
		// alice joins only after enabling, so the plug-in's join handling already runs for her.
		alice = server.join("alice");
		alice.setOp(true);
	}

	/**
	 * Throws if the player has received nothing yet.
	 */
	static String last(Player player) {
		return player.messages.get(player.messages.size() - 1);
	}

	/**
	 * Cells are created at alice's position, and each gets its own x so a prisoner's X shows which
	 * cell he went to; y 64 and z -3 reappear in the saved record "Cell,cellA,1,10.0,64.0,-3.0;".
	 */
	void addCell(String name, double x) {
		alice.setLocation(new Location(server.getWorlds().get(0), x, 64, -3));
		server.type(alice, "/jail add " + name);
	}

	/**
	 * The folder name comes from plugin.yml's name, as loadPlugin builds "plugins/<name>".
	 */
	String config() throws Exception {
		return Files.readString(new File(folder, "plugins/CellJailer/config.yml").toPath());
	}

	@Test
	void enableWritesDefaultsRegistersJailAndFindsVault() throws Exception {
		for (String line : List.of("defaultDuration: 1", "chat: true", "illegalWordJailing: true", "illegalWordDuration: 2", "illegalWords: ")) {
			assertTrue(config().contains(line), line);
		}
		assertNotNull(server.getPluginCommand("jail"));
		// Same object, not merely equal: the plug-in must have taken the provider the server
		// registered.
		assertSame(server.getServicesManager().getRegistration(Permission.class).getProvider(), Main.permission);
	}

	@Test
	void help() {
		server.type(alice, "/jail help");
		assertTrue(alice.messages.contains(GOLD + "/jail add <cellname> -> creates a cell."));
		server.type(alice, "/jail help iw");
		assertEquals(GOLD + "/jail iw list -> lists all of the illegal words.", last(alice));
		server.type(alice, "/jail help x");
		assertEquals(PREFIX + "No such command!", last(alice));
		server.type(alice, "/jail");
		assertEquals(GOLD + "/jail info <playername> -> prints out how much time a player has left i jail.", last(alice));
	}

	@Test
	void cells() {
		addCell("cellA", 0);
		assertEquals(PREFIX + "You have created a cell successfully!", last(alice));
		// "CELLA" is refused after "cellA", so cell names are expected to be unique regardless of
		// case.
		addCell("CELLA", 5);
		assertEquals(PREFIX + "Something went wrong. Make sure you have chosen a unique name.", last(alice));
		server.type(alice, "/jail remove nope");
		assertEquals(PREFIX + "You do not have to remove a cell that doesn't exists yet.", last(alice));
		addCell("cellB", 5);
		addCell("cellC", 5);
		server.type(alice, "/jail remove cellB");
		assertEquals(PREFIX + "You have removed a cell successfully!", last(alice));
		server.type(alice, "/jail cells");
		List<String> messages = alice.messages;
		assertEquals(List.of(PREFIX + "List of cells:", GOLD + "- cellA", GOLD + "- cellC"), messages.subList(messages.size() - 3, messages.size()));
		List<String> console = new ArrayList<>();
		// A lambda collecting messages acts as the console sender, which is not a Player and is
		// refused.
		server.dispatch(console::add, "jail cells");
		assertEquals(List.of(PREFIX + "Only players can use this command!."), console);
	}

	@Test
	void jail() {
		Player bob = server.join("bob");
		server.join("carol");
		server.type(alice, "/jail bob");
		// With no cell created yet, jailing is refused.
		assertEquals(PREFIX + "Der er ingen celler ledige", last(alice));
		addCell("cellA", 0);
		server.type(alice, "/jail carol 5");
		addCell("cellB", 10);
		server.type(alice, "/jail bob 5");
		// carol was jailed first into cellA, the only cell then, so index 1 is bob; he is expected
		// in cellB, which is at x 10.
		assertEquals("cellB", service.getInJails().get(1).getCell().getName());
		assertEquals(10, bob.getLocation().getX());
		assertEquals(PREFIX + "bob has been jailed for 5 minute(s)", last(bob));
		server.type(alice, "/jail carol");
		// Without a duration, the default of 1 from config.yml is used.
		assertEquals(PREFIX + "carol has been jailed for 1 minute(s)", last(alice));
		server.type(alice, "/jail bob five");
		assertEquals(PREFIX + "The duration has to be an integer! Leave it out for default duration.", last(alice));
		server.type(alice, "/jail dave");
		assertEquals(PREFIX + "There are no players online with that username.", last(alice));
		// The three failed commands added no prisoner: carol and bob remain.
		assertEquals(2, service.getInJails().size());
	}

	@Test
	void release() {
		Player bob = server.join("bob");
		addCell("cellA", 10);
		// Both the full word and "r", with the name in upper case, must work; each round jails bob
		// again first, and the cell count goes 1 then 0.
		for (String command : List.of("/jail release bob", "/jail r BOB")) {
			server.type(alice, "/jail bob 5");
			assertEquals(1, service.getCells().get(0).getPrisonersCount());
			server.type(alice, command);
			assertEquals(PREFIX + "bob has been released from jail.", last(alice));
			// X 0 is where bob stood on joining, the world spawn.
			assertEquals(0, bob.getLocation().getX());
			assertEquals(0, service.getCells().get(0).getPrisonersCount());
			assertTrue(service.getInJails().isEmpty());
		}
	}

	@Test
	void timerReleasesWhenTimeIsUp() {
		server.join("bob");
		server.join("carol");
		addCell("cellA", 10);
		server.type(alice, "/jail carol 5");
		// A duration of -1 puts bob's release time already in the past; twenty ticks give the
		// plug-in's timer time to free him while carol's 5 minutes keep her in.
		server.type(alice, "/jail bob -1");
		for (int tick = 0; tick < 20; tick++) {
			server.tick();
		}
		assertEquals(PREFIX + "bob has been released from jail.", last(alice));
		assertEquals(1, service.getInJails().size());
		assertEquals("carol", service.getInJails().get(0).getUsername());
	}

	@Test
	void info() {
		server.join("bob");
		server.join("carol");
		addCell("cellA", 10);
		server.type(alice, "/jail bob 90");
		server.type(alice, "/jail info bob");
		// 90 minutes shows as 01:30:00, or 01:29:5x if seconds pass between the two commands.
		assertTrue(last(alice).matches("\u00a76\\[CellJailer\\] bob has 01:(29:5\\d|30:00) left in jail!"), last(alice));
		server.type(alice, "/jail info carol");
		assertEquals(PREFIX + "There are no such player in jail at the moment!", last(alice));
		server.type(alice, "/jail carol 0");
		server.type(alice, "/jail info carol");
		// Duration 0 is expected to leave a very long time, with this hour count.
		assertTrue(last(alice).matches("\u00a76\\[CellJailer\\] carol has 35791394:0(6:5\\d|7:00) left in jail!"), last(alice));
		// One hour plus 500 ms: the half second covers the time the next command takes, so whole
		// seconds still come to 3600, shown as 01:00:00.
		service.getInJails().get(0).setRelease(new Date(System.currentTimeMillis() + 3_600_500));
		server.type(alice, "/jail info bob");
		assertEquals(PREFIX + "bob has 01:00:00 left in jail!", last(alice));
	}

	@Test
	void prisonerIsRestrainedAndFreePlayerIsNot() {
		Player bob = server.join("bob");
		Player carol = server.join("carol");
		addCell("cellA", 10);
		server.type(alice, "/jail bob 5");
		// These helpers return whether the event was cancelled, so true means the prisoner was
		// restrained.
		assertTrue(server.breakBlock(bob));
		assertTrue(server.hurt(bob));
		assertEquals(PREFIX + "You can't die while in jail!", last(bob));
		assertTrue(server.hunger(bob));
		server.type(bob, "/jail cells");
		// bob is no operator, yet he gets the jail refusal rather than the permission one, so the
		// jail check comes first.
		assertEquals(PREFIX + "You are not allowed to do any commands while in jail!", last(bob));
		assertFalse(server.breakBlock(carol));
		assertFalse(server.hurt(carol));
		assertFalse(server.hunger(carol));
		server.type(carol, "/jail cells");
		assertEquals(PREFIX + "You do not have the permission to do this.", last(carol));
	}

	@Test
	void setchat() throws Exception {
		Player bob = server.join("bob");
		addCell("cellA", 10);
		server.type(alice, "/jail bob 5");
		// Chat is on by default, so a prisoner's line still reaches everyone.
		server.type(bob, "hello");
		assertEquals("<bob> hello", last(alice));
		server.type(alice, "/jail setchat off");
		assertEquals(PREFIX + "Chat has been disabled!", last(alice));
		// The setting is written to config.yml at once, not only held in memory.
		assertTrue(config().contains("chat: false"));
		server.type(bob, "hello again");
		assertEquals(PREFIX + "Your chat has been disabled!", last(bob));
		assertFalse(alice.messages.contains("<bob> hello again"));
		server.type(alice, "/jail setchat maybe");
		assertEquals(PREFIX + "Only on/off are valid values!", last(alice));
	}

	@Test
	void illegalWords() throws Exception {
		Player bob = server.join("bob");
		Player carol = server.join("carol");
		server.type(alice, "/jail iw add badword");
		assertEquals(PREFIX + "The word has been added to the list!", last(alice));
		// The duplicate check ignores case.
		server.type(alice, "/jail iw add BADWORD");
		assertEquals(PREFIX + "This word is already on the list.", last(alice));
		server.type(alice, "/jail iw list");
		// The new word is appended after the words already listed.
		assertTrue(last(alice).endsWith(",badword"));
		assertTrue(config().contains(",badword"));
		server.type(bob, "what a badword");
		// The swearing response is expected only after a tick, so the test ticks before looking.
		server.tick();
		assertEquals(PREFIX + "Damn you are lucky! No cells has been created! Don't swear!!", last(bob));
		addCell("cellA", 10);
		server.type(bob, "what a BadWord");
		server.tick();
		// carol, not an operator, gets only the broadcast, with illegalWordDuration 2; alice gets
		// the line in lower case.
		assertEquals(List.of(PREFIX + "bob has been jailed for 2 minute(s) for swearing"), carol.messages);
		assertEquals(PREFIX + "bob wrote: what a badword", last(alice));
		server.type(bob, "sorry");
		// A prisoner jailed for swearing has his chat turned off.
		assertEquals(PREFIX + "Your chat has been disabled!", last(bob));
		server.type(alice, "/jail iw disable");
		assertTrue(config().contains("illegalWordJailing: false"));
		server.type(carol, "badword");
		assertEquals("<carol> badword", last(alice));
		server.type(alice, "/jail iw enable");
		assertTrue(config().contains("illegalWordJailing: true"));
		// Removing a word not on the list leaves it unchanged.
		server.type(alice, "/jail iw remove gay");
		assertTrue(config().contains("illegalWords: fuck,homo,badword"));
		server.type(alice, "/jail iw remove badword");
		assertFalse(config().contains("badword"));
	}

	@Test
	void missingArgumentShowsUsage() {
		for (String command : List.of("/jail setchat", "/jail iw", "/jail release")) {
			server.type(alice, command);
			// When the executor returns false, the server sends the plugin.yml usage right after
			// the plug-in's message, so the message is second to last.
			assertEquals(PREFIX + "Invalid number of arguments", alice.messages.get(alice.messages.size() - 2), command);
			assertEquals(server.getPluginCommand("jail").getUsage(), last(alice), command);
		}
	}

	@Test
	void offlinePrisonerIsTeleportedOnJoin() {
		Player bob = server.join("bob");
		addCell("cellA", 10);
		server.type(alice, "/jail bob 5");
		server.quit("bob");
		server.type(alice, "/jail release bob");
		// Releasing an offline prisoner does not move him; a TpRequest holds the move until he
		// joins.
		assertEquals(10, bob.getLocation().getX());
		server.join("bob");
		assertEquals(0, bob.getLocation().getX());
		assertTrue(service.getTpRequests().isEmpty());
	}

	@Test
	void restartReadsJailDataBack() throws Exception {
		server.join("bob");
		server.join("carol");
		addCell("cellA", 10);
		server.type(alice, "/jail iw add badword");
		// server.player returns the existing bob without a join event.
		server.type(server.player("bob"), "badword");
		server.tick();
		server.type(alice, "/jail carol 5");
		server.quit("carol");
		// carol is offline, so her release leaves a TpRequest that must survive the restart.
		server.type(alice, "/jail release carol");
		server.disablePlugins();
		// onDisable must have saved the data: enable() empties the lists and builds a new server
		// over the same folder, so what follows is read back from disk.
		enable();
		// Count 1 is bob, jailed for swearing; carol's release brought the cell back down.
		assertEquals("Cell,cellA,1,10.0,64.0,-3.0;", service.getCells().get(0).toString());
		assertEquals("bob", service.getInJails().get(0).getUsername());
		assertFalse(service.getInJails().get(0).isChatable());
		assertEquals("carol", service.getTpRequests().get(0).getUsername());
	}

	@Test
	void nonOperatorIsRefused() {
		Player bob = server.join("bob");
		// bob is not an operator, so every command, including jailing alice, must be refused.
		for (String command : List.of("/jail alice", "/jail release alice", "/jail setchat off", "/jail iw list", "/jail cells", "/jail add x", "/jail remove x")) {
			server.type(bob, command);
			assertEquals(PREFIX + "You do not have the permission to do this.", last(bob), command);
		}
	}
}
