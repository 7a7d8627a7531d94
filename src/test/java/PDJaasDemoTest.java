/*
 * Runs PDJaasDemo.main against a remote configuration whose JAAS login file, config.pd,
 * PDDemoSetup writes into a throwaway java.home before each test. The login-config property is
 * then pointed at that file and the JAAS Configuration is refreshed, so the demo's logins read it.
 * The tests feed prompts on stdin and check the echoed prompts together with the authorization
 * answer; the last test calls PDCallbackHandler directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.Security;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.Configuration;

import org.junit.Before;
import org.junit.Test;

public class PDJaasDemoTest extends DemoTestSupport {

   String config;

   /** PDDemoSetup writes the configuration file, and config.pd into a temporary java.home. */
   @Before
   public void jaasSetup() throws Exception {
      Security.getProviders(); // read the JDK's own java.security before java.home moves
      File dir = tmp.newFolder();
      File home = tmp.newFolder();
      new File(home, "lib/security").mkdirs();
      String javaHome = System.getProperty("java.home");
      // java.home is moved only for the setup run, so only that run writes into the temporary
      // home.
      System.setProperty("java.home", home.getPath());
      try {
         setup(answers("demoapp", "remote", dir) + "Y\n");
      } finally {
         System.setProperty("java.home", javaHome);
      }
      config = new File(dir, "configfile").getPath();
      System.setProperty("java.security.auth.login.config", home + "/lib/security/config.pd");
      // Without the refresh, a Configuration already loaded by an earlier test would keep its old
      // login entries.
      Configuration.getConfiguration().refresh();
   }

   String jaas(String input) throws Exception {
      return run(input, () -> PDJaasDemo.main(new String[] { config }));
   }

   @Test
   public void signsOnAndChecksThePermission() throws Exception {
      // The two leading empty lines take the defaults of the questions asked before the user
      // prompt; resource and actions then default to / and T.
      String out = jaas("\n\nsec_master\npassw0rd\n\n\nquit\n");
      assertTrue(out, out.contains("user:  password:  resource [/]:  actions [T]:  true\n"));
   }

   @Test(timeout = 20000)
   public void aRelativeConfigurationFileAndTheEndOfInput() throws Exception {
      // Without quit, the input runs out at the next round's first question; the timeout fails the
      // test if the demo keeps waiting instead of ending.
      String out = run("\n\nsec_master\npassw0rd\n\n\n",
            () -> PDJaasDemo.main(new String[] { relative(new File(config)) }));
      assertTrue(out, out.contains("user:  password:  resource [/]:  actions [T]:  true\npassword required [Y]:  "));
   }

   @Test
   public void noPasswordSignsOnByNameOnly() throws Exception {
      lrDemoPolicy(config);
      // The second line answers n to password required, so no password prompt follows and
      // user_LRADemo signs on by name alone; its ACL is attached to /objectsp_LRDemo only, so
      // action r on / is false.
      String out = jaas("\nn\nuser_LRADemo\n\nr\nquit\n");
      assertTrue(out, out.contains("user:  resource [/]:  actions [T]:  false\n"));
      assertFalse(out, out.contains("password:"));
   }

   @Test
   public void aFailedLoginOrAnUndefinedActionStartsTheLoopAgain() throws Exception {
      // A wrong password ends the first round with a LoginException and the loop starts over; in a
      // later round the undefined action Z fails. Because earlier answers become defaults, the
      // actions prompt then shows [Z] before T is typed.
      String out = jaas("\n\nsec_master\nwrong\n\n\npassw0rd\n\nZ\n\n\n\n\nT\nquit\n");
      assertTrue(out, out.contains("LoginException occurred with information provided: "
            + "javax.security.auth.login.LoginException: Authentication of sec_master failed"));
      assertTrue(out, out.contains("PDException: The action Z is not defined."));
      assertTrue(out, out.contains("actions [Z]:  true\n"));
   }

   @Test
   public void callbackHandlerDefaultsAndUnsupportedCallbacks() throws Exception {
      NameCallback name = new NameCallback("user");
      PasswordCallback pwd = new PasswordCallback("password", false);
      // Empty lines accept the defaults given to the constructor, which are shown in brackets and
      // stored into the callbacks.
      String out = run("\n\n", () -> new PDCallbackHandler("bob", "secret").handle(new Callback[] { name, pwd }));
      assertEquals("user [bob]:  password [secret]:  ", out);
      assertEquals("bob", name.getName());
      assertEquals("secret", new String(pwd.getPassword()));
      // With only a user default, the password prompt shows none, and an empty line leaves the
      // callback's password null.
      out = run("\n", () -> new PDCallbackHandler("bob").handle(new Callback[] { pwd }));
      assertEquals("password:  ", out);
      assertEquals(null, pwd.getPassword());
      try {
         // A TextOutputCallback is refused with UnsupportedCallbackException.
         new PDCallbackHandler().handle(new Callback[] { new TextOutputCallback(0, "x") });
         throw new AssertionError("no UnsupportedCallbackException");
      } catch (UnsupportedCallbackException e) {
         assertEquals("Unrecognized Callback", e.getMessage());
      }
   }
}
