/*
 * Runs a command-line walk-through of the administration API. It checks the arguments, then reads
 * the administrator password from standard input while a background thread overwrites the console
 * echo. It then initializes the API, opens a context, creates a group and a user, changes and
 * rereads the user's account state and password, deletes both, lists users, provokes one expected
 * exception, and shuts down. One PDMessages object is passed to every API call and emptied by
 * processMsgs after each, so each printout shows only that step's messages. A failure inside the
 * main sequence skips the remaining steps, including the context close and shutdown, and is
 * reported by the catch blocks at the end.
 */
import com.syrerio.pd.jadmin.PDAdmin;
import com.syrerio.pd.jadmin.PDGroup;
import com.syrerio.pd.jadmin.PDUser;
import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessage;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDRgyGroupName;
import com.syrerio.pd.jutil.PDRgyUserName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class PDAdminDemo {

   private final String PDAdminDemo_java_sourceCodeID = "$Id: @(#)95  1.8 src/com/syrerio/pd/jadmin/demo/PDAdminDemo.java, pd.jadmin, am610, 080214a 04/02/23 17:56:59 @(#) $";

   public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
         + "5748-XX8\n"
         + "(c) Copyright International Business Machines Corp. 2001, 2002\n"
         + "All Rights Reserved.\n"
         + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
         + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   /**
    * Background thread that, while running, prints a backspace followed by a space over and over,
    * so characters echoed while the password is typed are overwritten on the console; main starts
    * it before reading and stops it afterwards through setRunning.
    */
   static class ConsoleEraser extends Thread {
      /**
       * Volatile so that the false written by main's thread is seen by the loop in run, which
       * otherwise has no guarantee of ever observing it and stopping.
       */
      private volatile boolean running = true;

      public void setRunning(boolean r) {
         running = r;
      }

      /**
       * Busy loop with no pause between prints; it keeps printing until running turns false.
       */
      public void run() {
         while (running)
            System.out.print("\b ");
      }
   }

   /**
    * Prints the accumulated messages and then empties the list, so the next API call's messages
    * appear without repeating these; an empty list prints nothing and is left as is.
    */
   static void processMsgs(PDMessages msgs) {
      if (msgs.size() > 0) {
         System.out.println("Msgs are: " + msgs + "\n");
         msgs.clear();
      }

   }

   /**
    * Reports a PDException: when it carries messages, each one is printed, with an extra heading
    * for three specific codes and only the text otherwise; when it carries none, the stack trace
    * of its cause is printed instead, or nothing if there is no cause. The argument is cast to
    * PDException, and both callers pass only that type.
    */
   static void handlePDException(Exception e) {
      PDException pd = (PDException) e;
      PDMessages msgs = pd.getMessages();
      if (msgs != null) {
         Iterator pdi = msgs.iterator();
         PDMessage msg = null;
         int msgCode = 0;
         while (pdi.hasNext()) {
            msg = (PDMessage) pdi.next();
            msgCode = msg.getMsgCode();

            // Only the heading line differs between the cases; every branch, default included,
            // prints the message text followed by a blank line.
            switch (msgCode) {
               case 813334644 :
                  System.out.println("*** The Server cannot be contacted ***");
                  System.out.println("Message text is: " + msg.getMsgText()
                        + "\n");
                  break;

               case 813334628 :
                  System.out.println("*** Invalid Context Parameter ***");
                  System.out.println("Message text is: " + msg.getMsgText()
                        + "\n");
                  break;

               case 813334629 :
                  System.out.println("*** Invalid PDMessage Parameter ***");
                  System.out.println("Message text is: " + msg.getMsgText()
                        + "\n");
                  break;

               default :
                  System.out.println("Message text is: " + msg.getMsgText()
                        + "\n");
                  break;
            }
         }
      } else { // print out the cause exception
         Throwable t = pd.getCause();
         if (t != null) {
            System.out.println("*** Underlying Java Exception ***");
            t.printStackTrace();
         }
      }
   } //endhandlePDException

   public static void main(String[] args) throws java.io.IOException {
      String prog = "PDAdminDemo";
      PDMessages msgs = new PDMessages();

      // Exactly two or three arguments are accepted; anything else prints the usage text and exits
      // with status 1 before any API work starts.
      if (args.length != 2 && args.length != 3) {
         System.out.println("Usage:");
         System.out.println("\tPDAdminDemo <adminUser> <configURL> [<rgySuffix>]");
         System.out.println("where");
         System.out.println("\t<adminUser>\ta Tivoli Access Manager user with administrative");
         System.out.println("\t           \tcapabilities (for example, sec_master).");
         System.out.println("\t<configURL>\ta URL for the configuration file created by the");
         System.out.println("\t           \tSvrSslCfg configuration utility.  This URL must");
         System.out.println("\t           \tspecify the file: protocol (for example,");
         System.out.println("\t           \tfile:///C:/tmp/pd/pdadmin.properties).");
         System.out.println("\t<rgySuffix>\t(LDAP installations only) the LDAP registry suffix");
         System.out.println("\t           \tunder which Tivoli Access Manager users and groups will");
         System.out.println("\t           \tbe created (for example, o=tivoli,c=us).");
         System.exit(1);
      }

      String adminName = args[0];
      String configURLStr = args[1];
      // Default suffix, used when the third argument is absent; it becomes the tail of both
      // registry names built below.
      String rgySuffix = "o=tivoli,c=us";
      if (args.length == 3)
         rgySuffix = args[2];

      Locale locale = new Locale("ENGLISH", "US"); //$NON-NLS-1$ //$NON-NLS-2$
      URL configURL = null;

      ConsoleEraser consoleEraser = new ConsoleEraser();
      System.out.print("Password: ");
      BufferedReader stdin =
         new BufferedReader(new InputStreamReader(System.in));

      // Started just before the blocking read, so the eraser runs only while the password is being
      // typed.
      consoleEraser.start();
      char[] adminPassword;
      try {
         // Runs outside the main try, so an IOException from the read leaves main through its
         // throws clause rather than through the catch blocks below.
         adminPassword = stdin.readLine().toCharArray();
      } finally {
         // Stops the loop even when the read fails, but the thread is not joined, so a few more
         // backspaces may still be printed after this.
         consoleEraser.setRunning(false);
      }
      System.out.print("\n");

      try {
         System.out.println("Initializing PDAdmin...\n");
         // Initialization comes first, because the context and every later call are made through
         // the initialized API.
         PDAdmin.initialize(prog, msgs);
         processMsgs(msgs);

         // A malformed URL string throws here and is reported by the general catch block, after
         // initialization has already happened.
         configURL = new URL(configURLStr);

         System.out.println("Creating a context...\n");
         PDContext ctxt = new PDContext(locale, adminName, adminPassword,
               configURL);

         // Clear the password char array
         for (int i = 0; i < adminPassword.length; i++) {
            // Done only after the context constructor has been handed the array; zeroing it
            // earlier would give the constructor nothing but null characters.
            adminPassword[i] = '\0';
         }

         String group = "TestGroup1";
         // With the default suffix this yields cn=TestGroup1,o=tivoli,c=us.
         String rgyGroup = "cn=" + group + "," + rgySuffix;

         PDRgyGroupName pdRgyGroupName = new PDRgyGroupName(rgyGroup);

         System.out.println("Creating a group...\n");
         // Created before the user, because groupList below names this group for the new user.
         PDGroup.createGroup(ctxt, group, pdRgyGroupName, null, null, msgs);
         processMsgs(msgs);

         // Create a user
         String name = "DemoUser"; //$NON-NLS-1$
         String firstName = "Demo"; //$NON-NLS-1$
         String lastName = "User"; //$NON-NLS-1$
         String password = "DemoPassword"; //$NON-NLS-1$
         String description = "Demo Description"; //$NON-NLS-1$
         // With the default suffix this yields cn=DemoUser,o=tivoli,c=us.
         String rgyName = "cn=" + name + "," + rgySuffix; //$NON-NLS-1$

         PDRgyUserName pdRgyUserName =
            new PDRgyUserName(rgyName, firstName, lastName);

         // Not a single sign-on user
         boolean ssoUser = false;

         // Apply group password policy to this user
         boolean pwdPolicy = true;

         ArrayList groupList = new ArrayList();
         groupList.add(group);

         System.out.println("Creating a user...\n");
         PDUser.createUser(ctxt, name, pdRgyUserName, description, password
               .toCharArray(), groupList, ssoUser, pwdPolicy, msgs);
         processMsgs(msgs);

         System.out.println("Getting a user...\n");
         // Loads the user as an object; the instance set methods below act through it.
         PDUser pdUser = new PDUser(ctxt, name, msgs);
         processMsgs(msgs);

         // use isAccountValid()
         System.out.println("User " + name + ".isAccountValid: "
               + pdUser.isAccountValid() + "\n");
         // use instance set method
         System.out
               .println("Setting the user's account to valid using the instance set method ...\n");
         pdUser.setAccountValid(ctxt, true, msgs);
         processMsgs(msgs);

         // use instance setPassword method
         String pwd = "New1Password";
         System.out
               .println("Changing the user's password using the instance set method ...\n");
         pdUser.setPassword(ctxt, pwd.toCharArray(), msgs);
         processMsgs(msgs);

         // refresh user to make sure account validity change was successful
         System.out.println("Getting the user...\n");
         pdUser = new PDUser(ctxt, name, msgs);
         processMsgs(msgs);
         System.out.println(pdUser);

         // use static set method
         System.out
               .println("Setting the user's account to invalid using the static set method ...\n");
         // The static variant takes the user name rather than an object, so pdUser still holds the
         // state loaded before this change and is replaced below.
         PDUser.setAccountValid(ctxt, name, false, msgs);
         processMsgs(msgs);

         // refresh user to make sure account validity change was successful
         System.out.println("Getting the user...\n");
         pdUser = new PDUser(ctxt, name, msgs);
         processMsgs(msgs);
         System.out.println("User " + name + ".isAccountValid: "
               + pdUser.isAccountValid() + "\n");

         System.out.println("Deleting the group...\n");
         PDGroup.deleteGroup(ctxt, group, true, msgs);
         processMsgs(msgs);

         System.out.println("Deleting the user...\n");
         PDUser.deleteUser(ctxt, name, true, msgs);
         processMsgs(msgs);

         // List the users
         System.out.println("Listing the users...\n");
         // Lists names matching the pattern "*" with the other arguments as given; the returned
         // list is printed through its toString form.
         ArrayList alst = PDUser.listUsers(ctxt, "*", 0L, false, msgs);
         processMsgs(msgs);
         System.out.println(alst);

         try { // Test PD Exception from PDUser constructor
            // A null context is passed on purpose; the inner catch handles the resulting
            // PDException, so the close and shutdown below still run.
            new PDUser(null, "dummyUser", msgs);
            processMsgs(msgs);
         } catch (PDException e) {
            System.out.println("Expected exception caught:");
            handlePDException(e);
         }

         if (ctxt != null) {
            // The context is closed before the API shutdown, reversing the order in which the two
            // were set up.
            ctxt.close();
         }

         System.out.println("Shutting down PDAdmin...\n");
         PDAdmin.shutdown(msgs);
         processMsgs(msgs);

      } //end try
      catch (PDException e) {
         // A PDException from any step lands here; its stack trace is printed first, then its
         // messages or its cause through handlePDException.
         e.printStackTrace();
         handlePDException(e);
      } catch (Exception e) {
         // Any other exception, such as a malformed configuration URL, gets only this banner and a
         // stack trace.
         System.out.println("*****Error in PDAdminDemo*****");
         e.printStackTrace();
      }
   } //endmain
} //endclass
