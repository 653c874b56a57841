/*
 * Static helpers used across the program: opening a URL in the desktop browser for the detected
 * operating system, percent-escaping a few characters, copying a file through NIO channels,
 * formatting a color as hex, and AES-encrypting bytes with a 16-byte key. Checked exceptions are
 * not declared; they go to sneakyThrow, which rethrows the original exception unchanged, so
 * callers can receive an IOException and the like without a throws clause.
 */
package com.dalrivex.util;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utilities
 */
public final class Util {
	
  /**
   * Filled on the first urlEncode call and reused afterwards; its keys are one-character strings.
   */
  private static HashMap urlEscapes = null;
  
  /**
   * Picks a launcher from os.name: a Mac class reached by reflection, rundll32 on Windows, and
   * otherwise the first browser command that which reports as present. It returns after starting
   * the process without waiting for it. Any failure, including finding no browser, is rethrown
   * through sneakyThrow.
   */
  public static final void openUrl(String url)
	{
		try {
			String osName = System.getProperty("os.name");
			if (osName.startsWith("Mac OS")) {
				Class.forName("com.apple.eio.FileManager")
						.getDeclaredMethod("openURL", new Class[] { String.class })
						.invoke(null, new Object[] { url });
			} 
			else if (osName.startsWith("Windows")) {
				// This exec overload splits the command at whitespace, so the url must contain no
				// spaces; urlEncode turns them into %20.
				Runtime.getRuntime().exec(
						"rundll32 url.dll,FileProtocolHandler " + url);
			} 
			else { // assume Unix or Linux
				String[] browsers = { "firefox", "opera", "konqueror",
						"epiphany", "mozilla", "netscape" };
				String browser = null;
				// Stops at the first candidate for which which exits with 0, so the list order
				// sets the preference.
				for (int count = 0; count < browsers.length && browser == null; count++)
					if (Runtime.getRuntime().exec(new String[] { "which",
							browsers[count] }).waitFor() == 0)
						browser = browsers[count];
				if (browser == null)
					throw new Exception("Could not find web browser");
				else
					Runtime.getRuntime().exec(new String[] { browser, url });
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Replaces only space, comma, square brackets and newline, copying every other character
	 * unchanged, including % and &. For example "a b,c" becomes "a%20b%2Cc". A null argument
	 * throws NullPointerException at length().
	 */
	public static final String urlEncode(String stringToEscape)
	{
	  if(urlEscapes == null)
	  {
	  	urlEscapes = new HashMap(64);
	  	urlEscapes.put(" ", "%20");	
	  	urlEscapes.put(",", "%2C");	
	  	urlEscapes.put("[", "%5B");	
	  	urlEscapes.put("]", "%5D");	
	  	urlEscapes.put("\n", "%0A");	
	  }
	  
	  StringBuilder buf = new StringBuilder(512);
	  
	  for(int i = 0; i < stringToEscape.length(); i++)
	  {
	  	String aChar = stringToEscape.substring(i, i + 1);
	  	
	  	String escaped = (String)urlEscapes.get(aChar);
	  	
	  	if(escaped != null)
	  	{
	  		buf.append(escaped);
	  	}
	  	else
	  	{
	  	  buf.append(aChar);	
	  	}
	  }
	  
	  return buf.toString();
	}
	
  public static final boolean isWindows()
  {
  	return System.getProperty("os.name").startsWith("Windows");
  }

  public static final boolean isMacOs()
  {
  	return System.getProperty("os.name").startsWith("Mac OS");
  }
  
  /**
   * Opens the input before the output, and the finally block closes whichever channels were
   * opened, so a failure creating the output still closes the input. FileOutputStream creates or
   * truncates the target, and an IOException is rethrown unchanged through sneakyThrow.
   */
  public static void copyFile(File in, File out) throws IOException
  {
  	FileChannel inChannel = null;
  	FileChannel outChannel = null;

  	try
  	{
  		try
  		{
  			inChannel = new FileInputStream(in).getChannel();
  			outChannel = new FileOutputStream(out).getChannel();

  			try 
  			{
  				inChannel.transferTo(0, inChannel.size(), outChannel);    
  			}
  			catch(IOException e)
  			{
  				throw e;
  			}
  		}
  		finally
  		{
  			if (inChannel != null) 
  			{
  				inChannel.close();
  			}
  		
  			if (outChannel != null) 
  			{
  				outChannel.close();
  			}  		
  		}
  	}
  	catch(IOException e)
  	{
  		throw sneakyThrow(e);
  	}
  }
  
  /**
   * Two lowercase hex digits per channel, with no # and no alpha: Color(255, 0, 16) gives
   * "ff0010".
   */
  public static String toHex(Color c)
  {
  	return String.format("%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }
  
  /**
   * Requires a 16-byte key; otherwise the exception is rethrown via sneakyThrow. With PKCS5
   * padding the output length is the input length rounded up to the next multiple of 16, plus a
   * full extra block when the input is already a multiple.
   */
  public static byte[] encryptAes(byte[] toEncrypt, byte[] secret)
  {
  	try
  	{
  		byte[] preparedSecret = secret;
  	
  		byte[] iv = new byte[] { 116, 52, 68, 85, 101, 63, 79, 55, 109, 126, 98, 17, 35, 84, 18, 58 };
  		IvParameterSpec ivSpec = new IvParameterSpec(iv);

  		if (preparedSecret.length != 16) 
  		{
  			throw new Exception("Invalid key length - must be exactly 16 bytes"); 
  		}
  	
  		SecretKeySpec key = new SecretKeySpec(preparedSecret, "AES");
  	
  		byte[] encrypted = null;
  	
  		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
  		// at least one full AES block is needed for the padded output
  		int totalLength = Math.max(toEncrypt.length << 1, 16);
  		// The buffer is twice the input length but at least 16. For example, 10 input bytes get a
  		// 20-byte buffer for 16 bytes of output, and 16 bytes get 32 for 32.
  		byte[] cipherData = new byte[totalLength];
  	
 			cipher.init(Cipher.ENCRYPT_MODE, key);
 		
 			// update writes the complete blocks and returns their length, then doFinal appends the
 			// last padded block at that offset, so the sum is the total ciphertext length.
 			int cipherLength = cipher.update(toEncrypt, 0, toEncrypt.length, cipherData, 0);
 			cipherLength += cipher.doFinal(cipherData, cipherLength);  
 		
 			// Copies exactly cipherLength bytes so that the unused tail of the buffer is not
 			// returned.
 			encrypted = new byte[cipherLength];
 			for(int i = 0; i < cipherLength; i++)
 			{
 				encrypted[i] = cipherData[i];
 			}
  		
  		return encrypted;
  	}
  	catch(Exception e)
  	{
  		throw sneakyThrow(e);
  	}
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
  	// The cast to T is unchecked and erased, so the original exception is thrown as it is. The
  	// RuntimeException return type only lets callers write throw sneakyThrow(e); no value is ever
  	// returned.
  	throw (T) thrown;
  }

}
