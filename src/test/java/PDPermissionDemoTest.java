/*
 * Runs PDPermissionDemo.main with a configuration path followed by rounds of user, password,
 * resource and actions on stdin, then reads the Authorized answers back from the output in order.
 * The inputs cover the unauthenticated default user, name-only and password sign-ons, wrong
 * answers, quit or end of input at each prompt, and a rule denial under lrDemoPolicy.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PDPermissionDemoTest extends DemoTestSupport {

   static String permission(String input) throws Exception {
      return run(input, () -> PDPermissionDemo.main(new String[0]));
   }

   /** The answers to "Authorized:", in order. */
   static String answers(String out) {
      // Joins the answers with single spaces, for example "true false" for two checks, so that a
      // test can compare the whole sequence at once.
      Matcher m = Pattern.compile("Authorized:  (true|false)").matcher(out);
      StringBuilder answers = new StringBuilder();
      while (m.find())
         answers.append(answers.length() > 0 ? " " : "").append(m.group(1));
      return answers.toString();
   }

   @Test
   public void answersThePermissionChecksTyped() throws Exception {
      // An unauthenticated user is granted T on / but not r, and sec_master, by name only and then
      // with a password, is granted both of its checks, giving true false true true.
      String out = permission(configure() + "\n"
            + "\n\n\n"                               // unauthenticated, /, T
            + "\n\nr\n"                              // unauthenticated, /, r
            + "sec_master\n\n\nTcmdbvaBR\n"          // name only
            + "\npassw0rd\n\n\n"                     // with the password
            + "quit\n");
      assertTrue(out, out.contains("[available actions]:TcmdbvaBRrx\n"));
      assertEquals(out, "true false true true", answers(out));
   }

   @Test
   public void configurationFileRetries() throws Exception {
      String out = permission(tmp.getRoot() + "/none\n" + tmp.getRoot() + "\n"
            + relative(new File(configure())) + "\nquit\n");
      assertTrue(out, out.contains("Specified configuration file does not exist."));
      assertTrue(out, out.contains("Specified configuration file is not a file."));
      assertTrue(out, out.contains("user [unauthenticated]:  "));
   }

   @Test
   public void mistakesAskAgain() throws Exception {
      // After the failed sign-on the user is asked for again; after the undefined action Z, the
      // next round uses defaults and T, so only one Authorized answer appears.
      String out = permission(configure() + "\nsec_master\nwrong\n"      // wrong password
            + "sec_master\npassw0rd\n/\nZ\n"                                 // undefined action
            + "\nT\nquit\n");
      assertTrue(out, out.contains("Authentication of sec_master failed"));
      assertTrue(out, out.contains("The action Z is not defined."));
      assertEquals(out, "true", answers(out));
   }

   @Test(timeout = 20000)
   public void quitOrTheEndOfInputEndsAtEachPrompt() throws Exception {
      String config = configure();
      // The inputs stop, by quit or by running out, at the configuration, user, password, resource
      // and actions prompts; an empty user means unauthenticated, with no password prompt. None of
      // them may reach an Authorized answer.
      String[] inputs = { "quit\n", config + "\nquit\n", config + "\nsec_master\nquit\n",
            config + "\n\nquit\n", config + "\n\n\nquit\n", "", config + "\nsec_master\n" };
      for (int i = 0; i < inputs.length; i++)
         assertFalse(permission(inputs[i]).contains("Authorized"));
   }

   @Test
   public void aRuleDenialReturnsItsFailReason() throws Exception {
      String config = configure();
      lrDemoPolicy(config);
      // user_LRADemo holds Tr through acl_LRADemo, but rule_LRADemo allows only one action, so Tr
      // on object_LRDemo1 is false and comes with the rule's fail reason; the next round, with
      // defaults and action T, is true.
      String out = permission(config + "\nuser_LRADemo\npassword\n/objectsp_LRDemo/object_LRDemo1\nTr\n"
            + "\n\n\nT\nquit\n");
      assertEquals(out, "false true", answers(out));
      assertTrue(out, out.contains("Attributes returned:  \n{rule_fail_reason=Actions were not limited to 1}"));
   }
}
