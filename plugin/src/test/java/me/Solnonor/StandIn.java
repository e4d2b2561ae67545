package me.Solnonor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.jar.JarFile;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.Main;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;

/**
 * Test helper: the stand-in server in this JVM with the built MiniAnni.jar in plugins/, a fresh
 * data folder, config.yml with the given changes, and the console lines it prints captured.
 */
final class StandIn implements AutoCloseable {
	final CraftServer server;
	private final Main console;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private int read;

	/** Settings are pairs of a config.yml path and its value; "--with" and "Vault,..." name the stand-in plug-ins to add. */
	StandIn(Object... settings) throws Exception {
		File plugins = new File("plugins");
		File data = new File(plugins, "MiniAnni");
		if (data.exists()) {
			Files.walk(data.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
		data.mkdirs();
		File jar = new File(plugins, "MiniAnni.jar");
		Files.copy(new File(System.getProperty("minianni.jar")).toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		YamlConfiguration config = new YamlConfiguration();
		try (JarFile j = new JarFile(jar); InputStream in = j.getInputStream(j.getEntry("config.yml"))) {
			config.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		String with = null;
		for (int i = 0; i < settings.length; i += 2) {
			if (settings[i].equals("--with")) {
				with = (String) settings[i + 1];
			} else {
				config.set((String) settings[i], settings[i + 1]);
			}
		}
		config.save(new File(data, "config.yml"));
		server = new CraftServer(new PrintStream(buffer, true, "UTF-8"));
		if (with != null) {
			server.addStandIns(with);
		}
		server.loadPlugins(plugins);
		console = new Main(server);
	}

	/** Runs console lines and gives what was printed since the last call, colour codes removed. */
	List<String> run(String... lines) {
		for (String line : lines) {
			console.execute(line);
		}
		String all = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		List<String> out = new ArrayList<>();
		for (String line : all.substring(read).split("\n")) {
			if (!line.isEmpty()) {
				out.add(ChatColor.stripColor(line));
			}
		}
		read = all.length();
		return out;
	}

	/** The lines that contain every one of the parts. */
	static List<String> lines(List<String> out, String... parts) {
		List<String> found = new ArrayList<>();
		for (String line : out) {
			if (Arrays.stream(parts).allMatch(line::contains)) {
				found.add(line);
			}
		}
		return found;
	}

	static boolean shows(List<String> out, String... parts) {
		return !lines(out, parts).isEmpty();
	}

	@Override
	public void close() throws IOException {
		server.shutdown();
	}
}
