/*
 * Drives PDAdminDemo.main through DemoTestSupport.run against a remote-mode configuration that
 * configure() writes fresh for each test, feeding the sign-on password on stdin. The printed text
 * is checked as plain text: the demo's steps must appear in a fixed order, a failed sign-on must
 * run none of them, and handlePDException must print a heading for each error code it knows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.pd.jadmin.PDAdmin;
import com.syrerio.pd.jadmin.PDSvrInfo;
import com.syrerio.pd.jadmin.PDUser;
import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;

import java.io.File;
import java.net.URL;

import org.junit.Test;

public class PDAdminDemoTest extends DemoTestSupport {

   /**
    * The password is the only input line; args go to the demo as given, here the user, the
    * configuration URL and, optionally, a registry suffix.
    */
   static String admin(String password, String... args) throws Exception {
      return run(password + "\n", () -> PDAdminDemo.main(args));
   }

   @Test
   public void walksThroughUserAndGroupAdministrationTwice() throws Exception {
      String url = "file://" + configure();
      String out = admin("passw0rd", "sec_master", url);
      String[] steps = { "User DemoUser.isAccountValid: true", "Changing the user's password",
            "Registry name: cn=DemoUser,", "Groups: [TestGroup1]",
            "User DemoUser.isAccountValid: false", "Deleting the user...",
            "[demoapp/localhost, sec_master]", "Expected exception caught:\n*** Invalid Context Parameter ***",
            "Shutting down PDAdmin..." };
      // Each step is searched from where the previous one was found, so the steps must appear in
      // this order; a missing or out-of-order step gives -1 and fails the assertion.
      int at = 0;
      for (int i = 0; i < steps.length; i++) {
         at = out.indexOf(steps[i], at);
         assertTrue(steps[i] + " in\n" + out, at >= 0);
      }
      // A second run on the same policy must also reach the shutdown, and the extra argument must
      // end the registry name, giving cn=DemoUser,ou=x,o=y.
      out = admin("passw0rd", "sec_master", url, "ou=x,o=y");
      assertTrue(out, out.contains("Registry name: cn=DemoUser,ou=x,o=y"));
      assertTrue(out, out.contains("Shutting down PDAdmin..."));
   }

   @Test
   public void aFailedSignOnRunsNoStep() throws Exception {
      String url = "file://" + configure();
      String out = admin("wrong", "sec_master", url);
      assertTrue(out, out.contains("PDException: Authentication of sec_master failed"));
      assertTrue(out, out.contains("Message text is: Authentication of sec_master failed"));
      assertFalse(out, out.contains("Creating a group"));

      // Appending .missing points the URL at a file that does not exist, so the failure is a
      // wrapped FileNotFoundException rather than an authentication error.
      out = admin("passw0rd", "sec_master", url + ".missing");
      assertTrue(out, out.contains("*** Underlying Java Exception ***\njava.io.FileNotFoundException"));
      assertFalse(out, out.contains("Creating a group"));
   }

   @Test
   public void theEndOfInputAtThePasswordStopsTheEraser() throws Exception {
      try {
         run("", () -> PDAdminDemo.main(new String[] { "sec_master", "file://" + configure() }));
      } catch (NullPointerException e) { // no line to read
      }
      // Any ConsoleEraser thread still known to the JVM must stop within 5000 ms once the input
      // has run out.
      for (Thread t : Thread.getAllStackTraces().keySet())
         if (t instanceof PDAdminDemo.ConsoleEraser) {
            t.join(5000);
            assertFalse(t.isAlive());
         }
   }

   static String handled(Exception e) throws Exception {
      return run("", () -> PDAdminDemo.handlePDException(e));
   }

   /**
    * Returns the exception that the call throws, cast to PDException; another exception type fails
    * with ClassCastException, and a call that completes fails with AssertionError.
    */
   static PDException failure(Main call) {
      try {
         call.run();
      } catch (Exception e) {
         return (PDException) e;
      }
      throw new AssertionError("no PDException");
   }

   @Test
   public void handlePDExceptionHeadsEachKnownCode() throws Exception {
      assertTrue(handled(failure(() -> new PDUser(null, "u", new PDMessages())))
            .startsWith("*** Invalid Context Parameter ***\nMessage text is: "));
      assertTrue(handled(failure(() -> new PDUser(null, "u", null)))
            .startsWith("*** Invalid PDMessage Parameter ***\nMessage text is: "));
      // A policy path under a folder that does not exist makes PDAdmin.initialize fail with the
      // code headed as an unreachable server.
      System.setProperty("pd.policy.db", new File(tmp.getRoot(), "none/policy").getPath());
      assertTrue(handled(failure(() -> PDAdmin.initialize("test", new PDMessages())))
            .startsWith("*** The Server cannot be contacted ***\nMessage text is: "));
      // Port 0 fails with a code that has no heading, so the output is only the message text
      // followed by an empty line.
      assertEquals("Message text is: The server port 0 is not valid.\n\n",
            handled(failure(() -> new PDSvrInfo("localhost", 0, 1, null, new PDMessages()))));
      assertTrue(handled(failure(() -> new PDContext(new URL("file:///none/configfile"))))
            .startsWith("*** Underlying Java Exception ***\njava.io.FileNotFoundException"));
   }
}
