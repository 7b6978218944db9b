// The stand-in server's start, written for CellJailer: runs the stand-in Bukkit server in a folder
// (default server/) with the plug-in jars in its plugins/, ticking 20 times a second and driven by
// console lines read from standard input until "stop" or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Location;
import org.bukkit.Server;

public class Console {
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "server"));
		server.loadPlugins();
		server.enablePlugins();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line.trim());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			for (String line; (line = lines.poll()) != null;) {
				if (line.equals("stop")) {
					server.disablePlugins();
					return;
				}
				try {
					handle(server, line);
				} catch (RuntimeException e) {
					System.out.println("Could not run \"" + line + "\": " + e);
				}
			}
			server.tick();
			Thread.sleep(50);
		}
	}

	static void handle(Server server, String line) {
		String[] words = line.split("\\s+");
		if (line.matches("\\S+: .*")) {
			server.type(server.player(words[0].substring(0, words[0].length() - 1)), line.substring(words[0].length() + 1));
			return;
		}
		switch (words[0]) {
		case "" -> {
		}
		case "join" -> server.join(words[1]);
		case "quit" -> server.quit(words[1]);
		case "op" -> server.player(words[1]).setOp(true);
		case "move" -> server.player(words[1]).setLocation(new Location(server.getWorlds().get(0),
				Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
		case "break" -> System.out.println("break by " + words[1] + (server.breakBlock(server.player(words[1])) ? " cancelled" : " not cancelled"));
		case "hurt" -> System.out.println("damage to " + words[1] + (server.hurt(server.player(words[1])) ? " cancelled" : " not cancelled"));
		case "hunger" -> System.out.println("hunger of " + words[1] + (server.hunger(server.player(words[1])) ? " cancelled" : " not cancelled"));
		default -> server.dispatch(server.console, line);
		}
	}
}
