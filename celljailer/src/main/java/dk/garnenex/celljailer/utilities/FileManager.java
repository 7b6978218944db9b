/*
 * Reads and writes text files in the plugin's data folder, appending each filename after a slash;
 * callers share one lazily created instance.
 */
package dk.garnenex.celljailer.utilities;

import dk.garnenex.celljailer.Main;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Scanner;

public class FileManager {

	private static FileManager instance;

	public static FileManager getInstance() {
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}

	public String readFile(String filename) {
		String result = "";

		try {
			FileInputStream filein = new FileInputStream(
					Main.plugin.getDataFolder() + "/" + filename);
			Scanner scan = new Scanner(filein);

			while (scan.hasNext()) {
				// Lines are joined without separators, so two lines "a" and "b" read back as "ab".
				result += scan.nextLine();
			}
			scan.close();
		} catch (FileNotFoundException e) {
			// A missing file gives the same empty result as an empty file.
			return "";
		}

		return result;
	}

	public boolean writeFile(String filename, String content) {
		try {
			PrintWriter pw = new PrintWriter(Main.plugin.getDataFolder() + "/"
					+ filename);

			// The file is overwritten, and println adds a trailing line separator.
			pw.println(content);

			pw.flush();

			pw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}
}
