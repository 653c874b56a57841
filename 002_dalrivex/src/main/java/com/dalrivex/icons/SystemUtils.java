/*
 * Provides OS detection, tool directory paths, and helpers that launch external programs (a
 * browser, ImageMagick, shell commands), copy files and compute MD5 hex digests. OS checks and
 * directory paths are worked out once and cached in static fields. The directory getters chain
 * from the tools directory to ImageMagick to its bin directory. The command runners pass file
 * paths and tool locations to child processes through environment variables or positional
 * arguments that the command text refers to. The stdout-reading runners read the child's output to
 * its end before returning the Process.
 */
package com.dalrivex.icons;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public final class SystemUtils {
	/**
	 * Tri-state cache: -1 means not yet checked, 1 means Windows, 0 means not Windows; macCache
	 * follows the same scheme.
	 */
	private static int windowsCache = -1;
	
	private static int macCache = -1;
	
	/**
	 * Path caches stay null until the first call and are then reused without being refreshed.
	 */
	private static String toolsDirCache = null;
	
	private static String imageMagickDirCache = null;
	
	private static String imageMagickBinDirCache = null;
	
	private static String appDataDirCache = null;
	
	/**
	 * On Mac, openURL is a static method, so it is invoked with a null target. On Windows,
	 * exec(String) splits the command on whitespace, so a URL containing spaces reaches rundll32
	 * as several arguments. The launched browser is not waited on.
	 */
	public static final void openInBrowser(String URL)throws Exception {
		if(isMac()) { // Mac OS
        	final String NS_FILE_MANAGER_CLASSNAME = 
        		"com.apple.eio.FileManager";
        	Class fileManager = Class.forName(NS_FILE_MANAGER_CLASSNAME);
        	Method openURL = fileManager.getDeclaredMethod("openURL", 
        												   new Class[] {String.class});
        	openURL.invoke(null, new Object[] {URL});
        }
	    else if(isWindows()) {
	    	Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + 
	    							  URL);
	    } else { //assume Unix or Linux
	    	String[] browsers = {
	    		"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
	    	String browser = null;
	    	// Tries the candidates in order and stops at the first one for which "which" exits
	    	// with 0.
	    	for (int count = 0; (count < browsers.length) && (browser == null); count++)
	    		if (Runtime.getRuntime().exec(
	    				new String[] {"which", browsers[count]}).waitFor() == 0)
	    			browser = browsers[count];
	    	if (browser == null)
	    		throw new Exception("Could not find any web browser");
	    	else
	    		Runtime.getRuntime().exec(new String[] {browser, URL});
	    }
	}
	
	public static final boolean isWindows() {
		if(windowsCache == -1) {
			windowsCache = System.getProperty("os.name").startsWith("Windows") ? 1 : 0;
		}
		
		if(windowsCache  == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	public static final boolean isMac() {
		if(macCache == -1) {
			macCache = System.getProperty("os.name").startsWith("Mac OS") ? 1 : 0;
		}
		
		if(macCache  == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	public static final String getToolsDir() {
		if(toolsDirCache == null) {
			// Every non-Windows system, Linux included, uses the "mac" subfolder; for example, a
			// user.dir of /opt/app gives /opt/app/tools/mac/.
			String dirOfTools = isWindows() ? "win" : "mac";
			toolsDirCache = System.getProperty("user.dir") + File.separatorChar + "tools" + File.separatorChar +
							dirOfTools + File.separatorChar;
		}
		return toolsDirCache;
	}
	
	public static final String getImageMagickDir() {
		if(imageMagickDirCache == null) {
			imageMagickDirCache = getToolsDir() + "ImageMagick-6.6.3" + File.separatorChar;
		}
		return imageMagickDirCache;
	}
	
	public static final String getImageMagickBinDir() {
		if(imageMagickBinDirCache == null) {
			// On Windows the executables sit directly in the ImageMagick directory; elsewhere they
			// sit in its bin subdirectory.
			imageMagickBinDirCache = isWindows() ? getImageMagickDir() : getImageMagickDir() + "bin" + File.separatorChar;
		}
		return imageMagickBinDirCache;
	}
	
	public static String escapeUnicode(String s) {
		StringBuilder result = new StringBuilder(s.length());
		
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= ' ' && c <= '~') {
				result.append(c);
			} else {
				result.append("\\u");
				String hex = Integer.toHexString(s.charAt(i) & 0xFFFF);
				
				// A char is at most 0xFFFF, so hex has 1 to 4 digits and is left-padded with zeros
				// to 4.
				for (int j = 0; j < 4 - hex.length(); j++) {
					result.append("0");
				}
				
				result.append(hex.toLowerCase());				
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Passes file paths to the child process through environment variables on Windows, or as
	 * positional arguments to bash, so they are not typed into the command text; parameters,
	 * however, is inserted as is. Standard output is left for the caller to read through the
	 * returned Process.
	 */
	public static final Process runImageMagickCommand(String imCommand, File sourceFile, File destinatinoFile, String parameters,
			Logger log) throws IOException {
		Map env = new HashMap();
		// The quotes are part of the value, so %CMD% expands to an already quoted path.
		env.put("CMD", String.format("\"%s\"", imCommand));
		env.put("IN_FILE", String.format("\"%s\"", sourceFile.getAbsolutePath()));
		
		String absPath = sourceFile.getParent();
		// getParent returns null for a bare file name; the root separator is used in that case.
		if(absPath == null) {
			absPath = new String(File.separator);
		}
		env.put("IN_FILE_DIR", absPath);
		env.put("IN_FILE_NAME", sourceFile.getName());
		
		env.put("OUT_FILE", String.format("\"%s\"", destinatinoFile.getAbsolutePath()));
		env.put("MAGICK_HOME", SystemUtils.getImageMagickDir());
		env.put("PATH", getImageMagickBinDir() +  File.pathSeparatorChar + System.getenv("PATH"));
		env.put("DYLD_LIBRARY_PATH", getImageMagickDir() + "lib");
		
		ArrayList cmd = new ArrayList();
		String realCMD;
		
		if(isWindows()) {
			cmd.add("cmd");
			cmd.add("/C");
			// True only when both full paths are printable ASCII; in that case the command uses
			// the environment variables directly.
			boolean utf8Support = escapeUnicode(sourceFile.getAbsolutePath()).equals(sourceFile.getAbsolutePath()) &&
								   escapeUnicode(destinatinoFile.getAbsolutePath()).equals(destinatinoFile.getAbsolutePath());
			if(utf8Support) {
				realCMD = String.format("%%CMD%% %%IN_FILE%% %s %%OUT_FILE%%", parameters);
			} else {
				// Takes the first character of the path as the drive, e.g. "C" from C:\pics\a.jpg.
				String source_drive = sourceFile.getPath().substring(0, 1);
				if(!escapeUnicode(sourceFile.getName()).equals(sourceFile.getName())) {
					String sourceFileName = sourceFile.getName();
					// A name with no dot gives an empty extension, so the temporary name ends in a
					// bare dot, e.g. "tmp-123.".
					String sourceFileExtension = sourceFileName.lastIndexOf(".") == -1 ? "" : sourceFileName.substring(
								sourceFileName.lastIndexOf(".") +
								1, sourceFileName.length());
					String imm_name = (String.format("tmp-%s.%s", (int) (Math.random() * 10000), sourceFileExtension));
					
					// A name with non-ASCII characters is renamed, e.g. "photo.jpg" to
					// "tmp-4821.jpg", and renamed back afterwards. The steps up to the command are
					// joined with &&; the rename back follows a single &, so it runs even when the
					// command fails.
					realCMD = String.format("%s: && cd \"%%IN_FILE_DIR%%\" && " +
											"rename \"%%IN_FILE_NAME%%\" %s && %%CMD%% %s %s %%OUT_FILE%% & rename %s \"%%IN_FILE_NAME%%\"",
											source_drive, imm_name, imm_name, parameters, imm_name);
				} else {
					// The file name is ASCII, but the directory or the output path is not;
					// changing into the directory through %IN_FILE_DIR% keeps the directory name
					// out of the command text.
					realCMD = String.format("%s:&&cd \"%%IN_FILE_DIR%%\" && %%CMD%% \"%%IN_FILE_NAME%%\" %s %%OUT_FILE%%", source_drive,
							parameters);
				}
			}
		} else {
			cmd.add("/bin/bash");
			cmd.add("-c");
			realCMD = String.format("\"$1\" \"$2\" %s \"$3\"", parameters);
		}
		cmd.add(realCMD);
		if(!isWindows()) {
			// With bash -c, the first argument after the script becomes $0, so imCommand, the
			// source and the destination arrive as $1, $2 and $3.
			cmd.add("bash");
			cmd.add(imCommand);
			cmd.add(sourceFile.getAbsolutePath());
			cmd.add(destinatinoFile.getAbsolutePath());
		}

		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.environment().putAll(env);
		if(!log.isDebugEnabled()) pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		
		Process p = pb.start();
		
		// Standard error is read only when debug logging is on, and discarded otherwise. Reading it
		// to the end blocks until the process closes that stream.
		if(log.isDebugEnabled()) {
			log.debug(cmd);
			log.debug(env.toString());				
			BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line = null;
			while ((line = errorReader.readLine()) != null) {
				log.debug(line);
			}
			errorReader.close();
		}
		return p;
	}
	
	/**
	 * Uses cmd /C on every OS. parameters is the whole command line and can refer to %CMD%,
	 * %IN_FILE% and %TMP_FILE%. A new temporary file is created on each call and is not deleted
	 * here. The working directory is the app data directory.
	 */
	public static final Process runCommandWithTempFile(String nativeCommand, File filePath, String parameters, List/*&String*/ output,
								Logger log) throws IOException {
		Map env = new HashMap(4);
		env.put("CMD", String.format("\"%s\"", nativeCommand));
		env.put("IN_FILE", String.format("\"%s\"", filePath.getAbsolutePath()));
		File tmpFile = File.createTempFile("psm", ".tmp");
		env.put("TMP_FILE", tmpFile.getAbsolutePath());
		// The tools directory is added to PATH wrapped in quotes.
		env.put("PATH", String.format("\"%s\"", getToolsDir()) + File.pathSeparatorChar + System.getenv("PATH"));
		
		ArrayList cmd = new ArrayList(3);
		cmd.add("cmd");
		cmd.add("/C");
		cmd.add(parameters);
		
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.environment().putAll(env);
		if(!log.isDebugEnabled()) pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		pb.directory(new File(getAppDataDir()));
		
		Process p = pb.start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line = null;
		// With a null list, lines are collected into a local list that the caller never sees.
		if(output == null) {
			output = new ArrayList(3);
		}
		while ((line = reader.readLine()) != null) {
		  output.add(line);
		}
		
		if(log.isDebugEnabled()) {
			log.debug(cmd);
			log.debug(env);				
			BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			line = null;
			while ((line = errorReader.readLine()) != null) {
				log.debug(line);
			}
			errorReader.close();
		}
		return p;
	}
	
	public static final Process runShellCommand(String nativeCommand, List/*&String*/ output, Logger log) throws IOException {
		Map env = new HashMap(4);
		env.put("CMD", nativeCommand);
		File cmdFile = new File(nativeCommand);
		env.put("PATH", cmdFile.getAbsolutePath() + File.pathSeparatorChar + System.getenv("PATH"));
		
		ArrayList cmd = new ArrayList(3);

		// cmd expands %CMD% from the environment, while bash receives the command text itself as
		// its script.
		if(isWindows()) {
			cmd.add("cmd");
			cmd.add("/C");
			cmd.add("%CMD%");
		} else {
			cmd.add("/bin/bash");
			cmd.add("-c");
			cmd.add(String.format("%s", nativeCommand));
		}

		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.environment().putAll(env);
		if(!log.isDebugEnabled()) pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		
		Process p = pb.start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line = null;
		if(output == null) {
			output = new ArrayList(3);
		}
		while ((line = reader.readLine()) != null) {
		  output.add(line);
		}
		
		if(log.isDebugEnabled()) {
			log.debug(cmd);
			log.debug(env);				
			BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			line = null;
			while ((line = errorReader.readLine()) != null) {
				log.debug(line);
			}
			errorReader.close();
		}
		return p;
	}
    
	/**
	 * The destination is opened for writing after the source opens, which truncates any existing
	 * file. Both channels are closed in finally even if the transfer throws.
	 */
	public static void copyFile(File sourceFile, File destinationFile) throws IOException {
		FileChannel source = null;
		FileChannel destination = null;
		
		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = 	new FileOutputStream(destinationFile).getChannel();
			source.transferTo(0, source.size(), destination);
		} finally {
			if (source != null) {
				source.close();
			}
			if (destination != null) {
				destination.close();
			}
		}
	}
	
	/**
	 * Lowercase RRGGBB with no leading # and no alpha, e.g. Color(255,128,0) gives "ff8000".
	 */
	public static String colorToHex(Color color) {
		return String.format("%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
	
	private static String bytesToHex(byte[] b) {
		StringBuilder hs = new StringBuilder();
		String stmp = "";
	
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) keeps the last two, so byte
			// 0x0A becomes "10a" and then "0a", and a negative byte is first masked to 0 to 255.
			stmp = Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
			hs.append(stmp);
		}
	
		return hs.toString();
	}
	
	public static final String md5Hex(String in) {
		MessageDigest MD5 = null;
		
		try {
			MD5 = MessageDigest.getInstance("MD5");
			// Appending "" turns a null input into the text "null". getBytes uses the platform
			// default charset, so the hash of non-ASCII text depends on that charset. The result
			// is 32 lowercase hex characters.
			MD5.update((in + "").getBytes());
			
			return bytesToHex(MD5.digest());
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	public static final String md5OfFile(File file) {
		MessageDigest MD5 = null;
		InputStream result = null;
		
		try {
			try {
				MD5 = MessageDigest.getInstance("MD5");
				// Reading through the DigestInputStream feeds the file's bytes into MD5. Any
				// failure gives null, including a file that cannot be opened: in that case result
				// is still null, the close in finally throws, and the outer catch handles it.
				result = new DigestInputStream(new FileInputStream(file), MD5);
				// reading the stream feeds the file contents into the digest
				byte[] buffer = new byte[8192];
				while (result.read(buffer) != -1) {
				}
			
				return bytesToHex(MD5.digest());
			} finally {
				result.close();
			}
		} catch (Throwable e) {
			return null;
		}
	}
	
	public static String getAppDataDir() {
		if(appDataDirCache == null) {
			if (isMac()) {
				appDataDirCache = System.getProperty("user.dir") + File.separator;
			} else {
				// Every value ends with a separator. If APPDATA is unset, getenv returns null and
				// the concatenation produces the text "null" at the start of the path.
				appDataDirCache = System.getenv("APPDATA") + File.separator + "DalriVex" + File.separator;
			}			
		}
		return appDataDirCache;
	}
}
