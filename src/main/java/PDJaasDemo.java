
import com.syrerio.pd.jazn.PDAuthorizationContext;
import com.syrerio.pd.jazn.PDLoginModule;
import com.syrerio.pd.jazn.PDPermission;
import com.syrerio.pd.jutil.PDException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * PDJaasDemo is a sample JAAS app that uses the JAAS
 * PDLoginModule to perform authentication
 *
 * User is prompted for a user name and password.
 * User is prompted for a permission to attempt - resource name
 * and actions.  Permission is carried via Java 2 security checks.
 */

public final class PDJaasDemo {

   private final String PDJaasDemo_java_sourceCodeID = "$Id: @(#)56  1.7 src/com/syrerio/pd/jazn/demo/PDJaasDemo.java, pd.jazn, am610, 080214a 07/03/15 14:13:25 @(#) $";

   // The strings used for prompting and the strings used as default responses
   public static final String exitString = "quit";

   /**
    * These are the prompt labels and defaults. Entering "quit", in any case, at any prompt ends
    * the demo.
    */
   public static final String configFilePrompt = "configuration file";

   public static final String pwdReqdPrompt = "password required";
   public static final String pwdReqdDefault = "Y";

   public static final String resourcePrompt = "resource";
   public static final String resourceDefault = "/";
   public static final String actionsPrompt  = "actions";
   public static final String actionsDefault = "T";

   // The actual values used for prompting (will be set to the above defaults or
   // to arguments passed into the main program.
   private static String configFile_ = null;
   /**
    * These hold the latest answers, which are offered as defaults at the next prompt.
    */
   private static String pwdReqd_ = null;
   private static String resource_ = null;
   private static String actions_  = null;

   /**
    * Set from the most recent answer by exit(String). Every prompt loop checks it.
    */
   boolean exit_ = false;


   private String prompt(BufferedReader reader, String prompt, String def) throws IOException {
      String result = null;
      System.out.print (prompt);
      if (def != null) {
         System.out.print(" [");
         System.out.print(def);
         System.out.print(']');
      }
      System.out.print(":  ");
      result = reader.readLine();

      if (result == null) result = exitString; // end of input ends the demo as quit does
      else if (result.length() == 0) result = def;

      return result;
   }

   private PDAuthorizationContext getAuthorizationContext(BufferedReader reader) {
      PDAuthorizationContext ctxt = null;
      // Repeats until a context is built from an existing regular file, or the user quits. It
      // returns null on quit.
      while ( !exit() && (ctxt == null) ) {
         try {
            configFile_ = prompt(reader, configFilePrompt, configFile_);
   if (!exit(configFile_)) {
         File cFile = new File(configFile_);
         if (cFile.exists()) {
            if (cFile.isFile()) {
                  URL configURL = new URL("file:///" + cFile.getAbsolutePath());
        ctxt = new PDAuthorizationContext(configURL);
            } else {
                  System.out.println("Specified configuration file is not a file.");
            }
         } else {
            System.out.println("Specified configuration file does not exist.");
         }
   }
         } catch (Exception e) {
            e.printStackTrace();
            ctxt = null;
         }
      }
      return ctxt;
   }

   private String readRequired(BufferedReader reader) {
      boolean notValid = true;
      // Any answer other than quit is accepted here. Only "n" later selects the no-password login.
      while ( !exit() && notValid ) {
         try {
            pwdReqd_ = prompt(reader, pwdReqdPrompt, pwdReqd_);
            if (!exit(pwdReqd_)) notValid = false;
   } catch (Exception e) {
      e.printStackTrace();
   }
      }
      return pwdReqd_;
   }

   /**
    * Returns null if the user quits. An exception from the constructor leads to a new prompt.
    */
   private PDPermission getPermission(BufferedReader reader) {
      PDPermission permission = null;
      while ( !exit() && (permission == null) ) {
         try {
            resource_ = prompt(reader, resourcePrompt, resource_);
            if (!exit(resource_)) {
               actions_ = prompt(reader, actionsPrompt, actions_);
               if (!exit(actions_)) {
                  permission = new PDPermission(resource_, actions_);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
            permission = null;
         }
      }
      return permission;
   }

   /**
    * Positional arguments are the config file, password required, resource and actions. Each one
    * is used only if all earlier ones are given. The config file has no default, so its first
    * prompt shows none.
    */
   public PDJaasDemo(String [] argv) {
      pwdReqd_ = pwdReqdDefault;
      resource_ = resourceDefault;
      actions_ = actionsDefault;

      if (argv.length > 0) {
         configFile_ = argv[0];
    if (argv.length > 1) {
         pwdReqd_ = argv[1];
         if (argv.length > 2) {
            resource_ = argv[2];
            if (argv.length > 3) actions_ = argv[3];
         }
    }
   }
   }

   public boolean exit() {
      return exit_;
   }

   /**
    * Any other input resets exit_ to false, so the flag reflects only the latest answer.
    */
   private boolean exit(String input) {
      if (input.equalsIgnoreCase(exitString)) exit_ = true;
      else exit_ = false;
      return exit_;
   }

   static public void main(String[] argv) {
      PDCallbackHandler handler = null;
      String loginContextType = null;
      LoginContext lc = null;
      Subject user = null;

      boolean noError = true;

      // Construct a JaasDemo object
      PDJaasDemo demo = new PDJaasDemo(argv);

      // Get a BufferedReader to read input from the user
      InputStreamReader input = new InputStreamReader(System.in);
      BufferedReader reader = new BufferedReader(input);

      // Get the authorization context
      PDAuthorizationContext ctxt = demo.getAuthorizationContext(reader);

      // Enter loop to demo JAAS
      while ( !demo.exit() ) {
         try {
            // Ask if password is required
   String pwdReqd = demo.readRequired(reader);
   if (!demo.exit()) {
                  // Create a new context using the "pd" profile by default or the "pd-nopass"
                  // profile if user chose no password required
                  if (pwdReqd.equalsIgnoreCase("n")) {
                     // "n" in either case selects pd-nopass, and any other answer selects "pd".
                     // Both are entry names in the config.pd written by PDDemoSetup.
                     loginContextType = "pd-nopass";
                  } else {
                     loginContextType = "pd";
                  }

                  // Construct a PDCallbackHandler object.
                  if (handler == null) handler = new PDCallbackHandler();

                  // Now create and perform the login
                  try {
                     PDLoginModule loginModule = new PDLoginModule();
                     loginModule.setDefaultAuthorizationContext(ctxt);   // not strictly necessary in this demo since a name is not prompted for
                     lc = new LoginContext(loginContextType, handler);
                     lc.login();
                     user = lc.getSubject();
                     noError = true;
       } catch (LoginException e) {
                     noError = false;
                     System.out.println("LoginException occurred with information provided: " + e);
                  }


                  // If we have a subject then we have a user - do the require permission
                  if (noError) {
                     final PDPermission permission = demo.getPermission(reader);

                     if (!demo.exit()) {
                        // Now do the Java 2 authorization
                        try {
                           Subject.doAs(user, new PrivilegedExceptionAction() {
                              public Object run() throws Exception {
                                  // The check runs inside doAs for the logged-in subject. When it
                                  // returns false, the PDException held by the permission, if
                                  // there is one, is thrown instead of printing false.
                                  boolean access = permission.implies(permission);
                                  if (!access) {
                                     PDException pde = permission.getPDException();
                                     if (pde != null) throw pde;
                                  }
                                  System.out.println(access);
                                  return null;
                              }
                           });
                        } catch (PrivilegedActionException pae) {
                           // The rethrown exception is caught by the outer handler, which prints
                           // it and keeps the loop running.
                           PDException pde = (PDException) pae.getException(); // Unwrap the PDException
                           throw pde;
                        }
                     }
                  }
    }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Clean up
      if (ctxt != null) {
        // ctxt is null when the user quit at the first prompt, so there is nothing to close.
        try {
         ctxt.close();
       } catch (PDException pde) {
         pde.printStackTrace();
       }
      }
   }
}
