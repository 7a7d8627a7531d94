import static org.junit.Assert.assertTrue;

import com.syrerio.pd.jadmin.PDAcl;
import com.syrerio.pd.jadmin.PDAclEntryUser;
import com.syrerio.pd.jadmin.PDAuthzRule;
import com.syrerio.pd.jadmin.PDProtObject;
import com.syrerio.pd.jadmin.PDProtObjectSpace;
import com.syrerio.pd.jadmin.PDUser;
import com.syrerio.pd.jazn.demo.PDDemoSetup;
import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDRgyUserName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Each test gets its own policy file (-Dpd.policy.db) in a temporary folder below target/, so that
 * its files can also be named relative to the working directory, and runs the programs with stdin
 * fed and their output read.
 */
public abstract class DemoTestSupport {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder(new File("target").getAbsoluteFile());

   interface Main {
      void run() throws Exception;
   }

   @Before
   public void policyFile() throws Exception {
      System.setProperty("pd.policy.db", new File(tmp.newFolder(), "policy.properties").getPath());
   }

   /**
    * Runs main with the input on stdin, one line a read, as each program and handler wraps
    * System.in in a reader of its own; returns what it printed on stdout and stderr.
    */
   static String run(String input, Main main) throws Exception {
      PrintStream out = System.out;
      PrintStream err = System.err;
      InputStream in = System.in;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      PrintStream printed = new PrintStream(buf, true);
      System.setIn(new ByteArrayInputStream(input.getBytes()) {
         public synchronized int read(byte[] b, int off, int len) {
            int n = 0;
            for (int c; n < len && (c = read()) >= 0;) {
               b[off + n++] = (byte) c;
               if (c == '\n') break;
            }
            return n == 0 ? -1 : n;
         }

         public synchronized int available() {
            return 0;
         }
      });
      System.setOut(printed);
      System.setErr(printed);
      try {
         main.run();
      } finally {
         System.setOut(out);
         System.setErr(err);
         System.setIn(in);
      }
      return buf.toString().replace("\b ", "");
   }

   /** PDDemoSetup's answers for an application server configured in dir. */
   static String answers(String name, String mode, File dir) {
      return "sec_master\npassw0rd\n" + name + "\nlocalhost\n" + mode
            + "\n7137\nlocalhost\n7135\nlocalhost\n7136\nDefault\n" + dir + "\n";
   }

   /** The path as seen from the working directory, for the answers that take a relative path. */
   static String relative(File file) {
      return new File("").getAbsoluteFile().toPath().relativize(file.getAbsoluteFile().toPath()).toString();
   }

   static String setup(String input) throws Exception {
      return run(input, () -> PDDemoSetup.main(new String[0]));
   }

   /** Configures a remote-mode server with PDDemoSetup; returns its configuration file. */
   String configure() throws Exception {
      File dir = tmp.newFolder();
      String out = setup(answers("demoapp", "remote", dir) + "n\n");
      assertTrue(out, out.contains("Configuration file successfully created"));
      return new File(dir, "configfile").getPath();
   }

   /**
    * The objects, user, ACL and rule that PDLRAuthzDemo1's setup leaves, less its POP, so that
    * no answer depends on the hour; made by admin calls as sec_master.
    */
   static void lrDemoPolicy(String config) throws Exception {
      PDContext ctx = new PDContext(Locale.US, "sec_master", "passw0rd".toCharArray(),
            new URL("file://" + config));
      PDMessages m = new PDMessages();
      PDUser.createUser(ctx, "user_LRADemo", new PDRgyUserName("cn=user_LRADemo", "f", "l"), "",
            "password".toCharArray(), null, false, true, m);
      PDProtObjectSpace.createProtObjectSpace(ctx, "/objectsp_LRDemo", null, m);
      PDProtObject.createProtObject(ctx, "/objectsp_LRDemo/object_LRDemo1", null, true, null, null, m);
      PDProtObject.createProtObject(ctx, "/objectsp_LRDemo/object_LRDemo2", null, true, null, null, m);
      PDAcl.createAcl(ctx, "acl_LRADemo", "", null, null, null, null, null, m);
      PDAcl.setPDAclEntryUser(ctx, "acl_LRADemo", new PDAclEntryUser(ctx, "user_LRADemo", "Tr", m), m);
      PDProtObject.attachAcl(ctx, "/objectsp_LRDemo", "acl_LRADemo", m);
      PDAuthzRule.createAuthzRule(ctx, "rule_LRADemo", "", "<xsl:if test='string-length("
            + "azn_engine_requested_actions) = 1'>!TRUE!</xsl:if>", "Actions were not limited to 1", m);
      PDProtObject.attachAuthzRule(ctx, "/objectsp_LRDemo/object_LRDemo1", "rule_LRADemo", m);
      ctx.close();
   }
}
