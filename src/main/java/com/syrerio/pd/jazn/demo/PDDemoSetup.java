/*
 * Walks an administrator through creating a configuration file and keystore for the authorization
 * demo, then optionally edits the Java runtime's security files for the JAAS demo. main
 * initializes PDAdmin and loops over a set of prompts. From the answers it builds policy server
 * and authentication server entries and an application server spec, and passes them to
 * PDAppSvrConfig.configureAppSvr, retrying on failure while the user agrees. After shutting
 * PDAdmin down it can back up and rewrite java.security and java.policy and create config.pd and
 * jaas.policy under the runtime's lib/security directory. All PDAdmin calls share one PDMessages
 * object, which processMsgs prints and empties after each call.
 */
package com.syrerio.pd.jazn.demo;

import com.syrerio.pd.jadmin.PDAdmin;
import com.syrerio.pd.jadmin.PDAppSvrConfig;
import com.syrerio.pd.jadmin.PDAppSvrSpec;
import com.syrerio.pd.jadmin.PDAppSvrSpecLocal;
import com.syrerio.pd.jadmin.PDAppSvrSpecRemote;
import com.syrerio.pd.jadmin.PDSvrInfo;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessage;
import com.syrerio.pd.jutil.PDMessages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * A utility program which performs the necessary setup for the
 * PDAuthorizationContext Demo.
 */
public final class PDDemoSetup {

   private final String PDDemoSetup_java_sourceCodeID = "$Id: @(#)04  1.4 src/com/syrerio/pd/jazn/demo/PDDemoSetup.java, pd.jazn, am610, 080214a 07/03/15 14:13:26 @(#) $";

   // Fields
   private static String adminId_ = "sec_master";
   /**
    * The answers are static and each prompt overwrites its own field, so on a retry every earlier
    * answer is offered back as the default; on the first pass only the fields given a value here
    * show a default.
    */
   private static String adminPwd_ = null;
   private static String appId_ = null;
   private static String host_ = null;
   private static String mode_ = null;
   private static String port_ = null;
   private static String policysvrHost_ = null;
   private static String policysvrPort_ = "7135";
   private static String authzsvrHost_ = null;
   private static String authzsvrPort_ = "7136";
   private static String domain_ = "Default";
   private static String directory_ = null;
   /**
    * Stays "Y" until the user answers n to the retry question or that read fails; main's loop runs
    * again only while it still equals "Y".
    */
   private static String again_ = "Y";

   /**
    * Prints the prompt, with the default in brackets when there is one, and reads one line; an
    * empty line returns the default, which may be null, and any other line is returned exactly as
    * typed, without trimming.
    */
   private static String prompt(BufferedReader reader, String prompt, String def) throws IOException {
      String result = null;
      System.out.print(prompt);
      if (def != null) {
         System.out.print(" [");
         System.out.print(def);
         System.out.print(']');
      }
      System.out.print(":  ");
      result = reader.readLine();

      if (result.length() == 0) result = def;

      return result;
   }

   public PDDemoSetup(String [] argv) {
   }

   public static void main(String[] argv) {
      PDMessages msgs = null;

      URL configURL = null;
      String config = null;
      URL keystoreURL = null;
      String keystore = null;
      String jaas = "Y";

      // Parameters for configureAppSvr
      ArrayList plcyServers = null;
      ArrayList authzServers = null;
      
      String fs = File.separator;
      // Cleared only after configureAppSvr succeeds, which is the one way the retry loop ends
      // other than the user declining to try again.
      boolean notComplete = true;
      boolean foundIt = false;
      boolean noError = true;
      InputStreamReader input = new InputStreamReader(System.in);
      BufferedReader rdr = new BufferedReader(input);

      // Initialize PDAdmin
      msgs = new PDMessages();
      // If PDAdmin cannot be initialized nothing else can run, so main returns before any
      // prompting or file changes.
      try {
         PDAdmin.initialize("ItimJunctionUtil", msgs);
         processMsgs(msgs);
      } catch (PDException e) {
         System.out.println("PDException occurred while initializing PDAdmin.");
         handlePDException(e);
         return;
      }

      // This default locale is passed to every PDSvrInfo, spec and configureAppSvr call below.
      Locale locale = Locale.getDefault();

      // Each pass resets noError, and every later step runs only while it is still true, so the
      // first failure skips the rest of the pass and leads straight to the retry question.
      do {
         noError = true;

         // Prompt user for information
         try {
            adminId_ = prompt(rdr, "Administrator user ID", adminId_);
            adminPwd_ = prompt(rdr, "Administrator password", adminPwd_);
            appId_ = prompt(rdr, "Application Server name", appId_);
            host_ = prompt(rdr, "Application Server host name", host_);
            mode_ = prompt(rdr, "Application Sever mode (local|remote)", mode_);
            port_ = prompt(rdr, "Application Server TCP/IP port", port_);
            policysvrHost_ = prompt(rdr, "Policy Server host name", policysvrHost_);
            policysvrPort_ = prompt(rdr, "Policy Server port", policysvrPort_);
            authzsvrHost_ = prompt(rdr, "Authentication Server host name", authzsvrHost_);
            authzsvrPort_ = prompt(rdr, "Authentication Server port", authzsvrPort_);
            domain_ = prompt(rdr, "Access Manager domain", domain_);
            directory_ = prompt(rdr, "Directory for configuration file", directory_);
         } catch (Exception e) {
            System.out.println("Exception occurred.");
            e.printStackTrace();
            noError = false;
         }

         // Check to see if the configfile and keystore already exist
         if (noError) {
            // Both files go in the chosen directory under the fixed names "configfile" and
            // "keystore". The paths are made absolute, so the URLs below find a relative
            // directory in the working directory.
            config = new File(directory_ + fs + "configfile").getAbsolutePath();
            keystore = new File(directory_ + fs + "keystore").getAbsolutePath();
            // Opening and closing a FileReader on each file tests that both can be read; if either
            // open fails the pair counts as absent and setup goes on, but if both open the pass is
            // marked failed and configureAppSvr is not called.
            foundIt = true;
            try {
               new FileReader(config).close();
               new FileReader(keystore).close();
            } catch (IOException e) {
               foundIt = false;
            }
            if (foundIt) {
               System.out.println("Configfile already exists.");
               noError = false;
            }
         }

         // Construct PDSvrInfo object for the policy svr
         if (noError) {
            // A fresh list is built on each pass, holding one entry made from the host and the
            // parsed port; a port such as "71x5" that parseInt rejects ends the pass through the
            // NumberFormatException branch.
            plcyServers = new ArrayList();
            try {
               PDSvrInfo pSvr = new PDSvrInfo(policysvrHost_,
                               Integer.parseInt(policysvrPort_),
                               1,
                               locale, msgs);
               plcyServers.add(pSvr);
            } catch (NumberFormatException e) {
               System.out.println("NumberFormatException occurred.");
               noError = false;
            } catch (PDException e) {
               System.out.println("PDException occurred while creating a PDSvrInfo instance for the policy server.");
               handlePDException(e);
               noError = false;
            }
         }

         // Construct PDSvrInfo object for the authentication svr
         if (noError) {
            // Built the same way as the policy server list, from the authentication server host
            // and port.
            authzServers = new ArrayList();
            try {
               PDSvrInfo aSvr = new PDSvrInfo(authzsvrHost_,
                               Integer.parseInt(authzsvrPort_),
                               1,
                               locale, msgs);
               authzServers.add(aSvr);
            } catch (NumberFormatException e) {
               System.out.println("NumberFormatException occurred.");
               noError = false;
            } catch (PDException e) {
               System.out.println("PDException occurred while creating a PDSvrInfo instance for the authentication server.");
               handlePDException(e);
               noError = false;
            }
         }

         // Construct a PDAppSvrSpec object.
         if (noError) {
            try {
               PDAppSvrSpec appsvrSpec = null;
               // Only the exact lowercase "local" builds a local spec. Any other answer, including
               // "Local" or none, builds a remote spec.
               if ("local".equals(mode_)) {
                  // The local spec also gets a file URL for the directory holding the
                  // configuration file, taken from its parent path, plus a boolean and a number
                  // that the remote spec does not take.
                  appsvrSpec = new PDAppSvrSpecLocal(appId_, null,
                               null, null, host_,
                               Integer.parseInt(port_),
                               plcyServers, authzServers,
                               false, 0,
                               new URL("file:///" + new File(config).getParent()), locale, msgs);
               } else {
                  appsvrSpec = new PDAppSvrSpecRemote(appId_, null,
                               null, null, host_,
                               Integer.parseInt(port_),
                               plcyServers, authzServers,
                               locale, msgs);
               }
               processMsgs(msgs);


               // Update config file
               configURL = new URL("file:///" + config);
               keystoreURL = new URL("file:///" + keystore);

               // The password goes in as a char array, or as null when nothing was entered and
               // there was no default; on success notComplete is cleared so the loop ends.
               PDAppSvrConfig.configureAppSvr(adminId_,
                                              adminPwd_ == null ? null : adminPwd_.toCharArray(),
                                              domain_,
                                              appsvrSpec,
                                              configURL,
                                              keystoreURL,
                                              0,
                                              locale, msgs);
               processMsgs(msgs);
               System.out.println("Configuration file successfully created");
               notComplete = false;
            } catch (NumberFormatException e) {
               System.out.println("NumberFormatException occurred.");
               noError = false;
            } catch (PDException e) {
               System.out.println("PDException occurred during configureAppSvr");
               handlePDException(e);
               noError = false;
            } catch (MalformedURLException e) {
               System.out.println("MalformedURL Exception occurred");
               e.printStackTrace();
               noError = false;
            }
         }

         // Only the answer n, in either case, stops retrying; an empty answer keeps the default
         // "Y", any other answer also retries, and a failed read sets "N".
         if (!noError) {
            try {
               String again = prompt(rdr, "Try again", again_);
               if (again.equalsIgnoreCase("n")) again_ = "N";
            } catch (Exception e) {
               System.out.println("Exception occurred.");
               e.printStackTrace();
               again_ = "N";
            }
         }

      } while (notComplete && (again_.equals("Y")));

      // PDAdmin is shut down whether or not configuration succeeded, and before any local file
      // editing.
      try {
         PDAdmin.shutdown(msgs);
         processMsgs(msgs);
      } catch (PDException e) {
         handlePDException(e);
         System.out.println("Error while shutting down PDAdmin");
      }

      // jaas.policy is created as the last step of the JAAS setup below, so its presence marks
      // that setup as done and skips the question.
      String jre = System.getProperty("java.home");
      File jaasPolicy = new File(jre + fs + "lib" + fs + "security" + fs + "jaas.policy");
      if (jaasPolicy.exists()) {
         jaas = "N";
         System.out.println("Setup necessary for the JAAS demo is already done.");
      } else {
         try {
            jaas = prompt(rdr, "Do the additional setup necessary for the JAAS demo?", "Y");
         } catch (Exception e) {
            System.out.println("Exception occurred.");
            e.printStackTrace();
            jaas = "N";
         }
      }

      // The answer y in either case runs every step; each step has its own catch that prints a
      // message and lets the next step run.
      if (jaas.equalsIgnoreCase("y")) {
         String filename = null;
         BufferedReader in = null;
         BufferedWriter out = null;
         // Back up the java.security file
         try {
            // filename is set here and reused by the update step below, which reads this .orig
            // copy and writes to the original path, so the backup has to come first for the file
            // to be rewritten from its own contents.
            filename = jre + fs + "lib" + fs + "security" + fs + "java.security";
            System.out.println("Backing up file " + filename);
            in = new BufferedReader(new FileReader(filename));
         out = new BufferedWriter(new FileWriter(filename + ".orig"));
         String current = null;
         while ( (current = in.readLine()) != null) {
            out.write(current, 0, current.length());
         out.newLine();
         }
         in.close();
         out.close();
         } catch (Exception e) {
            System.out.println("Exception occurred backing up java.security");
         }
         // Update the java.security file
         try {
            System.out.println("Updating file " + filename);
            in = new BufferedReader(new FileReader(filename + ".orig"));
            out = new BufferedWriter(new FileWriter(filename));
            String current = null;
            while ( (current = in.readLine()) != null) {
               out.write(current, 0, current.length());
               out.newLine();
            }
            // After the copied lines, two properties are appended: one pointing the login
            // configuration at config.pd and one pointing the authorization policy at jaas.policy,
            // both files created below under java.home.
            current = "# JAAS login configuration file location";
            out.write(current, 0, current.length());
            out.newLine();
            current = "login.config.url.1=file:${java.home}/lib/security/config.pd";
            out.write(current, 0, current.length());
            out.newLine();
            out.newLine();
            current = "# JAAS authorization policy file location";
            out.write(current, 0, current.length());
            out.newLine();
            current = "auth.policy.url.1=file:${java.home}/lib/security/jaas.policy";
            out.write(current, 0, current.length());
            out.newLine();
            in.close();
            out.close();
         } catch (Exception e) {
            System.out.println("Exception occurred updating up java.security");
         }
         // Back up the java.policy file
         try {
            filename = jre + fs + "lib" + fs + "security" + fs + "java.policy";
            System.out.println("Backing up file " + filename);
            in = new BufferedReader(new FileReader(filename));
            out = new BufferedWriter(new FileWriter(filename + ".orig"));
            String current = null;
            while ( (current = in.readLine()) != null) {
               out.write(current, 0, current.length());
         out.newLine();
         }
         in.close();
         out.close();
         } catch (Exception e) {
            System.out.println("Exception occurred backing up java.policy");
         }
         // Update the java.policy file
         try {
            System.out.println("Updating file " + filename);
            in = new BufferedReader(new FileReader(filename + ".orig"));
            out = new BufferedWriter(new FileWriter(filename));
            String nextBack = in.readLine();
            String previous = in.readLine();
            String current = null;
            while ( (current = in.readLine()) != null) {
               out.write(nextBack, 0, nextBack.length());
               out.newLine();
               nextBack = previous;
               previous = current;
            }
            current = "        // for PDJaasDemo";
            out.write(current, 0, current.length());
            out.newLine();
            current = "	permission javax.security.auth.AuthPermission \"createLoginContext\";";
            out.write(current, 0, current.length());
            out.newLine();
            current = "	permission javax.security.auth.AuthPermission \"doAs\";";
            out.write(current, 0, current.length());
            out.newLine();
            current = "	permission javax.security.auth.AuthPermission \"doAsPrivileged\";";
            out.write(current, 0, current.length());
            out.newLine();
            current = "	permission javax.security.auth.AuthPermission \"modifyPrincipals\";";
            out.write(current, 0, current.length());
            out.newLine();
            current = "	permission javax.security.auth.AuthPermission \"getSubject\";";
            out.write(current, 0, current.length());
            out.newLine();
            current = "	permission javax.security.auth.AuthPermission \"createPDPrincipal\";";
            out.write(current, 0, current.length());
            out.newLine();
            out.write(nextBack, 0, nextBack.length());
            out.newLine();
            out.write(previous, 0, previous.length());
            out.newLine();
            in.close();
            out.close();
         } catch (Exception e) {
            System.out.println("Exception occurred updating up java.policy");
         }
         // Create the config.pd file
         try {
            filename = jre + fs + "lib" + fs + "security" + fs + "config.pd";
            System.out.println("Creating file " + filename);
            // Three login entries are written, each requiring PDLoginModule: pd and pd-nopass are
            // the names PDJaasDemo passes to LoginContext, choosing pd-nopass when the user says
            // no password is required, and that entry sets nameOnly=true, while pd-debug adds
            // debug=true.
            out = new BufferedWriter(new FileWriter(filename));
            String current = "//// config.pd: Login configuration file for PDLoginModule";
            out.write(current, 0, current.length());
            out.newLine();
            out.newLine();
            current = "pd-debug {";
            out.write(current, 0, current.length());
            out.newLine();
            current = "        com.syrerio.pd.jazn.PDLoginModule required debug=true;";
            out.write(current, 0, current.length());
            out.newLine();
            current = "};"; 
            out.write(current, 0, current.length());
            out.newLine();
            out.newLine();
            current = "pd {";
            out.write(current, 0, current.length());
            out.newLine();
            current = "        com.syrerio.pd.jazn.PDLoginModule required;";
            out.write(current, 0, current.length());
            out.newLine();
            current = "};"; 
            out.write(current, 0, current.length());
            out.newLine();
            out.newLine();
            current = "pd-nopass {";
            out.write(current, 0, current.length());
            out.newLine();
            current = "        com.syrerio.pd.jazn.PDLoginModule required nameOnly=true;";
            out.write(current, 0, current.length());
            out.newLine();
            current = "};"; 
            out.write(current, 0, current.length());
            out.newLine();
            out.close();
         } catch (Exception e) {
            System.out.println("Exception occurred creating config.pd");
         }
         // Create the jaas.policy file
         try {
            filename = jre + fs + "lib" + fs + "security" + fs + "jaas.policy";
            System.out.println("Creating file " + filename);
            // Grants the demo's PDPermission to principals of class PDPrincipal under the wildcard
            // name "*", so it applies whatever name the login produced.
            out = new BufferedWriter(new FileWriter(filename));
            String current = "grant Principal com.syrerio.pd.jazn.PDPrincipal \"*\" {";
            out.write(current, 0, current.length());
            out.newLine();
            current = "	permission com.syrerio.pd.jazn.PDPermission \"ignoreme\", \"a\";";
            out.write(current, 0, current.length());
            out.newLine();
            current = "};"; 
            out.write(current, 0, current.length());
            out.newLine();
            out.close();
         } catch (Exception e) {
            System.out.println("Exception occurred creating jaas.policy");
         }
      }
   }

   /**
    * Every PDAdmin call in main adds to the same PDMessages object, so printing it and then
    * clearing it keeps each message from being shown again after a later call; an empty list
    * prints nothing.
    */
   private static void processMsgs(PDMessages msgs) {

       if (msgs.size() > 0) {
          System.out.println("TamLogin PDAdmin msgs: " + msgs + "\n");
          msgs.clear();
       }
   }

   /**
    * Every caller passes a PDException, which the cast relies on. When the exception carries
    * messages each message's text is printed; only when it carries none is the underlying cause's
    * stack trace printed, and nothing is printed if there is no cause either.
    */
   private static void handlePDException(Exception e) {

      PDException pd = (PDException) e;
      PDMessages msgs = pd.getMessages();
      if (msgs != null) {
          Iterator pdi = msgs.iterator();
          PDMessage msg = null;
          while (pdi.hasNext()) {
             msg = (PDMessage) pdi.next();
          System.out.println(msg.getMsgText());
          }
       } else {
          Throwable t = pd.getCause();
          if (t != null) {
             System.out.println("*** Underlying Java Exception ***");
             t.printStackTrace();
          }
       }
   }
}
