package com.dalrivex.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the update server, http://www.vendor.example/update/: serves version.txt,
 * update_files_list.txt, the files that the list names and release_notes.php from a folder, each
 * with its Content-Length; 404 for anything not in it.
 */
final class UpdateSite implements HttpHandler {
	private final File folder;

	UpdateSite(File folder) {
		this.folder = folder;
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/update/".length());
		File file = new File(folder, path);
		boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
		if (!"GET".equals(ex.getRequestMethod()) || !inside || !file.isFile()) {
			StubServers.sendText(ex, 404, "Not found: " + ex.getRequestURI());
			return;
		}
		String type = path.endsWith(".php") ? "text/html; charset=UTF-8"
			: path.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream";
		StubServers.send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}
}
