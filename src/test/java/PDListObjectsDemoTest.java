/*
 * Runs PDListObjectsDemo.main with the configuration path on stdin and, as arguments, the thread
 * count, the start resource and the recursion flag, over the objects that lrDemoPolicy creates.
 * listed() collects, in order, the names printed by one thread, using the thread id that prefixes
 * each line, so each thread's walk can be checked even when threads interleave.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PDListObjectsDemoTest extends DemoTestSupport {

   static final String SPACE = "/objectsp_LRDemo";
   static final String ONE = "/objectsp_LRDemo/object_LRDemo1";
   static final String TWO = "/objectsp_LRDemo/object_LRDemo2";

   /** The objects that the thread of that id printed, in order. */
   static List<String> listed(String out, String id) {
      List<String> objects = new ArrayList<String>();
      // \S+ stops at whitespace, so only the object name after the thread prefix is kept.
      Matcher m = Pattern.compile("Thread " + id + ": (\\S+)").matcher(out);
      while (m.find())
         objects.add(m.group(1));
      return objects;
   }

   String list(String input, String... args) throws Exception {
      return run(input, () -> PDListObjectsDemo.main(args));
   }

   @Test
   public void everyThreadListsAllObjects() throws Exception {
      String config = configure();
      lrDemoPolicy(config);
      // Each of the two threads starting from / prints the object space and then, recursing into
      // it, its two objects.
      String out = list(config + "\n", "2", "/", "yes");
      assertEquals(out, Arrays.asList(SPACE, ONE, TWO), listed(out, "0"));
      assertEquals(out, Arrays.asList(SPACE, ONE, TWO), listed(out, "1"));
      assertTrue(out, !out.contains("Exception"));
   }

   @Test
   public void recursiveAgainstNotAndTheThreadCount() throws Exception {
      String config = configure();
      lrDemoPolicy(config);
      // Without recursion only the space's direct children are printed, and a count of 1 starts
      // thread 0 alone.
      String out = list(config + "\n", "1", SPACE, "no");
      assertEquals(out, Arrays.asList(ONE, TWO), listed(out, "0"));
      assertEquals(out, 0, listed(out, "1").size());
      // With no arguments the demo must list like one recursive thread from /.
      out = list(config + "\n");
      assertEquals(out, Arrays.asList(SPACE, ONE, TWO), listed(out, "0"));
      assertEquals(out, 0, listed(out, "1").size());
   }

   @Test(timeout = 20000)
   public void configurationFileRetries() throws Exception {
      String config = configure();
      lrDemoPolicy(config);
      // The first path does not exist and the second is a folder, so each is asked for again; the
      // third, relative to the working directory, is accepted.
      String out = list(tmp.getRoot() + "/none\n" + tmp.getRoot() + "\n" + relative(new File(config)) + "\n");
      assertTrue(out, out.contains("Specified configuration file does not exist."));
      assertTrue(out, out.contains("Specified configuration file is not a file."));
      assertTrue(out, !out.contains("Exception"));
      assertEquals(out, Arrays.asList(SPACE, ONE, TWO), listed(out, "0"));
      out = list("");
      // With empty input the configuration prompt appears once and the demo ends; the timeout
      // catches it asking forever.
      assertEquals(out, 1, out.split("configuration file:").length - 1);
   }
}
