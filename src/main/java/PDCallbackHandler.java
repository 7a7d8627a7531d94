/*
 * Supplies a user name and password to a JAAS login by answering NameCallback and PasswordCallback
 * through prompts on standard input. Values given to a constructor serve as defaults shown in
 * brackets, and each answer replaces the stored value, so a later handle call offers it as the new
 * default. Any other callback type ends handling with UnsupportedCallbackException, after the
 * earlier callbacks in the array have already been filled.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * This is a sample CallbackHandler that prompts from stdin.
 */
class PDCallbackHandler implements CallbackHandler {

   private String userID;

   private String password;

   private BufferedReader rdr;

   public PDCallbackHandler() {
      userID = null;
      password = null;
      rdr = new BufferedReader(new InputStreamReader(System.in));
   }

   public PDCallbackHandler(String userID, String password) {
      this.userID = userID;
      this.password = password;
      rdr = new BufferedReader(new InputStreamReader(System.in));
   }

   /**
    * Leaves password null, so the password prompt shows no default.
    */
   public PDCallbackHandler(String userID) {
      this.userID = userID;
      rdr = new BufferedReader(new InputStreamReader(System.in));
   }

   public void handle(Callback[] callbacks) throws IOException,
         UnsupportedCallbackException {
      for (int i = 0; i < callbacks.length; i++) {

         Callback cbk = callbacks[i];
         if (cbk instanceof NameCallback) {
            NameCallback nc = (NameCallback) cbk;
            userID = prompt("user", userID);
            nc.setName(userID);
         } else if (cbk instanceof PasswordCallback) {
            PasswordCallback pc = (PasswordCallback) cbk;
            password = prompt("password", password);
            // A null password, which comes from having no default and an empty answer, is passed
            // on as null rather than converted.
            pc.setPassword(password == null ? null : password.toCharArray());
         } else {
            throw new UnsupportedCallbackException(callbacks[i],
                  "Unrecognized Callback");
         }
      }
   }

   /**
    * Prints, for example, user [admin]:  when a default exists, or just user:  without one; an
    * empty answer returns the default, which may itself be null.
    */
   private String prompt(String prompt, String def) throws IOException {
      String result = null;
      System.out.print(prompt);
      if (def != null) {
         System.out.print(" [");
         System.out.print(def);
         System.out.print("]");
      }
      System.out.print(":  ");

      result = rdr.readLine();
      if (result.length() == 0) {
         result = def;
      }
      return result;
   }
}
