/*
 * Runs PDDemoSetup.main with answers on stdin and checks what it writes: the configuration file
 * read back through PDStore, a keystore in remote mode or a database in local mode, and, when the
 * JAAS question is answered Y, the security files under java.home. The last input line answers
 * that question, n to skip or Y to run it. Wrong answers must lead to a Try again prompt, and
 * java.home and the setup's static fields are restored in finally blocks so later tests see them
 * unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.pd.jazn.demo.PDDemoSetup;
import com.syrerio.pd.jutil.PDStore;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Security;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class PDDemoSetupTest extends DemoTestSupport {

   @Test
   public void configuresRemoteAndLocalServers() throws Exception {
      File dir = tmp.newFolder();
      // Remote mode must write a credential cache life of 7200 and leave a keystore beside the
      // configuration file.
      String out = setup(answers("demoapp", "remote", dir) + "n\n");
      assertTrue(out, out.contains("Configuration file successfully created"));
      Properties config = PDStore.readFile(new File(dir, "configfile"));
      assertEquals("remote", config.getProperty("appsvr-mode"));
      assertEquals("7200", config.getProperty("appsvr-credcache-life"));
      assertTrue(new File(dir, "keystore").isFile());

      File local = tmp.newFolder();
      // Local mode instead leaves a database named after the application, here demolocal.db.
      out = setup(answers("demolocal", "local", local) + "n\n");
      assertTrue(out, out.contains("Configuration file successfully created"));
      assertEquals("local", PDStore.readFile(new File(local, "configfile")).getProperty("appsvr-mode"));
      assertTrue(new File(local, "demolocal.db").isFile());
   }

   @Test
   public void eachMistakeAsksToTryAgainWithTheEarlierAnswers() throws Exception {
      File dir = tmp.newFolder();
      // Only the password is wrong on the first pass. Each retry then starts with an empty line
      // for Try again, followed by one line per question in answers() order; empty lines keep the
      // earlier answer. For example, the second pass is empty, empty, passw0rd, eight empty lines,
      // then Other for the domain.
      String first = answers("demoapp", "remote", dir).replace("passw0rd", "wrong");
      String out = setup(first
            + "\n\npassw0rd\n\n\n\n\n\n\n\n\nOther\n\n"     // the domain is not Default
            + "\n\n\n\n\n\n\n\nabc\n\n\nDefault\n\n"       // the policy server port is no number
            + "\n\n\n\n\n\n\n\n7135\n\n\n\n\nn\n");
      assertTrue(out, out.contains("Authentication of sec_master failed"));
      assertTrue(out, out.contains("The domain Other does not exist."));
      assertTrue(out, out.contains("NumberFormatException occurred."));
      // Splitting yields one more part than there are prompts, so exactly three retries are
      // required.
      assertEquals(out, 3, out.split("Try again \\[Y\\]").length - 1);
      assertTrue(out, out.contains("Configuration file successfully created"));
   }

   /**
    * As on the first pass, the password, mode and port have no default; the answers kept by the
    * earlier runs are put back afterwards, and java.home is a temporary one meanwhile.
    */
   @Test
   public void noPasswordNoModeAndANonNumericPortAskAgain() throws Exception {
      // The earlier answers are kept in these static fields between runs in the same JVM; setting
      // them to null, with again_ set to Y, makes this run start like a first one.
      String[] names = { "adminPwd_", "mode_", "port_", "again_" };
      String[] firstPass = { null, null, null, "Y" };
      Field[] fields = new Field[names.length];
      Object[] kept = new Object[names.length];
      for (int i = 0; i < names.length; i++) {
         fields[i] = PDDemoSetup.class.getDeclaredField(names[i]);
         fields[i].setAccessible(true);
         kept[i] = fields[i].get(null);
         fields[i].set(null, firstPass[i]);
      }
      Security.getProviders();
      String home = System.getProperty("java.home");
      System.setProperty("java.home", tmp.newFolder().getPath());
      File dir = tmp.newFolder();
      String out;
      try {
         // Compared with answers(), this first pass leaves the password and mode empty, gives abc
         // for the first port, and names the directory relative to the working directory; the
         // final n declines the JAAS setup.
         out = setup("sec_master\n\ndemoapp\nlocalhost\n\nabc\nlocalhost\n7135\nlocalhost\n7136\nDefault\n"
               + relative(dir) + "\n\n"
               + "\n\n\n\n\n7137\n\n\n\n\n\n\n\n"             // no password
               + "\npassw0rd\n\n\n\n\n\n\n\n\n\n\nn\n");
      } finally {
         System.setProperty("java.home", home);
         for (int i = 0; i < names.length; i++)
            fields[i].set(null, kept[i]);
      }
      assertTrue(out, out.contains("NumberFormatException occurred."));
      assertTrue(out, out.contains("Authentication of sec_master failed"));
      assertTrue(out, out.contains("Configuration file successfully created"));
      // The file must land in the relatively named folder and record remote mode.
      assertEquals("remote", PDStore.readFile(new File(dir, "configfile")).getProperty("appsvr-mode"));
   }

   @Test
   public void existingFilesAndNoEndTheRetries() throws Exception {
      File dir = tmp.newFolder();
      setup(answers("demoapp", "remote", dir) + "n\n");
      // The second run uses another application name in the same folder, so it must stop on the
      // existing configuration file; the n lines decline going on, and nothing may be created.
      String out = setup(answers("other", "remote", dir) + "n\nn\n");
      assertTrue(out, out.contains("Configfile already exists."));
      assertTrue(out, out.contains("Try again [Y]"));
      assertFalse(out, out.contains("successfully created"));
   }

   @Test
   public void jaasSetupEditsTheSecurityFilesOfJavaHome() throws Exception {
      Security.getProviders(); // read the JDK's own java.security before java.home moves
      File security = new File(tmp.newFolder(), "lib/security");
      security.mkdirs();
      List<String> policy = Arrays.asList("A", "B", "C", "D", "E");
      Files.write(new File(security, "java.policy").toPath(), policy);
      Files.write(new File(security, "java.security").toPath(), Arrays.asList("x=1"));
      String home = System.getProperty("java.home");
      System.setProperty("java.home", security.getParentFile().getParent());
      try {
         // The first run answers Y to the JAAS setup; the second gives no JAAS answer and must
         // report the setup as already done.
         setup(answers("demoapp", "remote", tmp.newFolder()) + "Y\n");
         String again = setup(answers("demoapp2", "remote", tmp.newFolder()));
         assertTrue(again, again.contains("Setup necessary for the JAAS demo is already done."));
      } finally {
         System.setProperty("java.home", home);
      }
      // The untouched policy is kept as java.policy.orig.
      assertEquals(policy, Files.readAllLines(new File(security, "java.policy.orig").toPath()));
      List<String> edited = Files.readAllLines(new File(security, "java.policy").toPath());
      // The grant is inserted after the third line: A, B and C stay, a marker comment follows, and
      // D and E still close the file. Five original lines plus seven inserted lines give 12.
      assertEquals(Arrays.asList("A", "B", "C", "        // for PDJaasDemo"), edited.subList(0, 4));
      assertEquals(Arrays.asList("D", "E"), edited.subList(edited.size() - 2, edited.size()));
      assertEquals(12, edited.size());
      List<String> javaSecurity = Files.readAllLines(new File(security, "java.security").toPath());
      assertEquals("x=1", javaSecurity.get(0));
      // java.security keeps its own line first and gains an entry that points the login
      // configuration at config.pd.
      assertTrue(javaSecurity.contains("login.config.url.1=file:${java.home}/lib/security/config.pd"));
      String config = new String(Files.readAllBytes(new File(security, "config.pd").toPath()));
      // config.pd must hold a pd-nopass entry that uses PDLoginModule with nameOnly=true, which
      // allows sign-on by name alone.
      assertTrue(config, config.contains("pd-nopass {\n        com.syrerio.pd.jazn.PDLoginModule required nameOnly=true;"));
      assertTrue(new File(security, "jaas.policy").isFile());
   }
}
