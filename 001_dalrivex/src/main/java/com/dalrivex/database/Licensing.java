/*
 * Decides whether the program should ask for registration, and provides helpers for Derby
 * connection URLs, Derby database folders and dotted version numbers. The registration check reads
 * stored values through DbProperties and tries two code records in turn: a registration record,
 * then an activation record. If neither code matches, it falls back to an uploaded-files counter.
 * All methods are static and share no state.
 */
package com.dalrivex.database;

import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

public final class Licensing {

  public static boolean isRegistrationRequired() {
    String regFirstName = DbProperties.get("Registration.FirstName");
    String lastName = DbProperties.get("Registration.LastName");
    String email = DbProperties.get("Registration.Email");
    String licensedTo = DbProperties.get("Registration.ItemName");
    String code = DbProperties.get("Registration.Code");
    // A registration record counts only when all five values exist and the code equals the hash of
    // the four name fields; any missing value leaves codeOk false.
    boolean codeOk = (regFirstName != null && lastName != null && email != null && licensedTo != null && code != null)
                  && Sha1Hash.hashReplacing(regFirstName, lastName, email, licensedTo).equals(code);
    if (codeOk)
      return false;

    String actFirstName = DbProperties.get("Activation.FirstName");
    String actLastName = DbProperties.get("Activation.LastName");
    String actEmail = DbProperties.get("Activation.email");
    String actLicensedTo = DbProperties.get("Activation.ItemName");
    String actCode = DbProperties.get("Activation.Code");
    String actTimeMillis = DbProperties.get("Activation.TimeMillis");
    String expectedCode = Sha1Hash.hashSubstring(actFirstName, actLastName, actEmail, actLicensedTo);
    // The activation record also needs a stored time value to be present, though that value is
    // never compared.
    codeOk = (actFirstName != null && actLastName != null && actEmail != null && actLicensedTo != null && actCode != null &&  actTimeMillis != null)
             && expectedCode.equals(actCode);
    if (codeOk)
      return false;
    String strFilesUploaded = DbProperties.get("FreeLicense.TotalFilesUploaded");
    // A missing counter counts as zero; a non-numeric value makes Integer.parseInt throw
    // NumberFormatException out of this method.
    int filesCount = (strFilesUploaded==null? 0 : Integer.parseInt (strFilesUploaded));
    // Registration is required only past ten uploads: a count of 10 returns false, 11 returns
    // true.
    if (filesCount > 10)
        return true;        
               
    return false;
  }
  
  public static boolean isAllowed(int features) {
    return true;
  }

  public static String getDerbyPath(Properties cp) {
    String prefix = "jdbc:derby:";
    String url = cp.getProperty("db.url");
    // Keeps everything after the first "jdbc:derby:"; if that prefix is absent, indexOf gives -1
    // and the substring starts at index 10, the prefix length minus one.
    String dbpath = url.substring(url.indexOf(prefix) + prefix.length());
    // Each doubled backslash becomes a single one, so C:\\data\\db turns into C:\data\db.
    dbpath = dbpath.replace("\\\\", "\\");
    return dbpath;
  }

  public static String toDerbyUrl(String dbpath) {
    return "jdbc:derby:" + dbpath;
  }

  /**
   * A folder counts as a Derby database only if it holds both a log and a seg0 subfolder; a
   * missing path or a plain file returns false.
   */
  public static boolean isDatabaseDirectory(String dbDir) {
    File root = new File(dbDir);
    boolean check = root.exists() && root.isDirectory();
    if (!check) return false;
    File logDir = new File(dbDir + File.separatorChar + "log");
    if (!(logDir.exists() && logDir.isDirectory())) return false;
    File seg0Dir = new File(dbDir + File.separatorChar + "seg0");
    if (!(seg0Dir.exists() && seg0Dir.isDirectory())) return false;
    return true;
  }
  
  /**
   * compare given version numbers and decide if candidate is greater then current version.
   * Version is represented as series of 3-componets numbers, like:  version1.version2.version3
   * @param current - current version of application
   * @param candidate - candidate version of application
   * @return true if candidate is greater than current version
   */
  public static boolean isVersionNewer(String current, String candidate) {
    
    int candidateVer [] = {0,0,0};
    StringTokenizer candidateTok = new StringTokenizer (candidate, ".");
    int index=0;
    while (candidateTok.hasMoreTokens() && index < 3) {
      int subver = Integer.parseInt(candidateTok.nextToken());
      candidateVer[index++] = subver;
    }
    
    int currentVer [] = {0,0,0};
    StringTokenizer currentTok = new StringTokenizer (current, ".");
    index=0;
    while (currentTok.hasMoreTokens() && index < 3) {
      int subver = Integer.parseInt(currentTok.nextToken());
      currentVer[index++] = subver;
    }
    
    // Compares part by part and stops at the first difference: current 1.4.2 against candidate
    // 1.5.0 is true at the second part, while equal versions fall through to false.
    if (candidateVer[0] > currentVer[0])
      return true;
    if (candidateVer[0] == currentVer [0]) {
      // primary version are equals - compre on second position
      if (candidateVer[1] > currentVer [1])
        return true;
      if (candidateVer[1] == currentVer [1]) {
        // first two levels are equals - compare third
        if (candidateVer[2] > currentVer[2])
          return true;
      }
    }
    
    return false;
  }

}
