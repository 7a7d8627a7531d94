/*
 * Drives the Swing demo PDLRAuthzDemo1 by reflection. Its main opens a PDLRAuthzDemo2 frame whose
 * private fields are filled in and whose buttons are clicked on the event thread; Execute
 * Configuration opens a PDLRExerciseDialog that runs the access checks. Each click's console
 * output is captured through DemoTestSupport.run and split per repetition. The tests check the
 * files in the working directory, the credential cache life written to the two application
 * property files, and that closing the dialog restores the policy store and empties the directory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs under a display (Xvfb in .ci/run). */
public class PDLRAuthzDemo1Test extends DemoTestSupport {

   /**
    * Set from the frames after main returns; the last displayable PDLRAuthzDemo2 found is used, so
    * frames left undisplayable by earlier tests are skipped.
    */
   PDLRAuthzDemo2 frame;
   File work;

   /**
    * Reads a field declared on the owner's own class; a field that is only inherited would throw
    * NoSuchFieldException.
    */
   static Object field(Object owner, String name) throws Exception {
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
   }

   static void type(Object owner, String name, String text) throws Exception {
      JTextComponent t = (JTextComponent) field(owner, name);
      // Swing components are changed on the event dispatch thread, and invokeAndWait blocks until
      // the text is set, so the next step sees it.
      SwingUtilities.invokeAndWait(() -> t.setText(text));
   }

   static void select(Object owner, String name, boolean selected) throws Exception {
      AbstractButton b = (AbstractButton) field(owner, name);
      SwingUtilities.invokeAndWait(() -> b.setSelected(selected));
   }

   static String click(Object owner, String name) throws Exception {
      AbstractButton b = (AbstractButton) field(owner, name);
      // invokeAndWait returns only after the button's action has finished, so run has captured all
      // of the output the click printed.
      return run("", () -> SwingUtilities.invokeAndWait(() -> b.doClick()));
   }

   @Before
   public void openFrame() throws Exception {
      PDLRAuthzDemo1.main(new String[0]);
      // main hands back no frame, so it is looked up among all frames.
      for (Frame f : Frame.getFrames())
         if (f instanceof PDLRAuthzDemo2 && f.isDisplayable()) frame = (PDLRAuthzDemo2) f;
      // The working directory is a fresh temporary folder, and the first test requires it to be
      // empty again after teardown.
      work = tmp.newFolder();
      type(frame, "jTF_local_port", "7140");
      type(frame, "jTF_remote_port", "7141");
      type(frame, "jTF_appl_server_host", "localhost");
      type(frame, "jTF_policy_server", "localhost");
      type(frame, "jTF_acld_server", "localhost");
      type(frame, "jTF_working_dir", work.getPath());
      type(frame, "jPF_sec_master_password", "passw0rd");
      type(frame, "jTF_num_groups", "2");
   }

   @After
   public void exit() throws Exception {
      click(frame, "jB_exit");
   }

   /** Execute Configuration; returns the exercise dialog it opens. */
   PDLRExerciseDialog execute() throws Exception {
      String out = click(frame, "jB_execute_config");
      // Any exception printed while configuring fails here, before the dialog search.
      assertFalse(out, out.contains("Exception"));
      for (Window w : Window.getWindows())
         if (w instanceof PDLRExerciseDialog && w.isShowing()) return (PDLRExerciseDialog) w;
      throw new AssertionError("no exercise dialog\n" + out);
   }

   /**
    * Run Test with reps; checks each rep's four decisions: object_LRDemo1 denied, object_LRDemo2
    * the same locally and remotely (its POP decides by the hour). Returns the output.
    */
   static String runTest(PDLRExerciseDialog dialog, int reps) throws Exception {
      type(dialog, "jTF_num_access_decisions", String.valueOf(reps));
      String out = click(dialog, "jButton1");
      assertFalse(out, out.contains("Problem") || out.contains("Exception"));
      // Each rep's output starts with "-- rep ", so splitting gives the text before the first rep
      // plus one part per rep; for 2 reps that is 3 parts, and parts 1 to reps are checked.
      String[] parts = out.split("-- rep ");
      assertEquals(out, reps + 1, parts.length);
      for (int i = 1; i <= reps; i++) {
         // rule_LRADemo on object_LRDemo1 passes only when the requested actions are one character
         // long, so Tr, which is two, is denied both locally and remotely.
         assertTrue(out, parts[i].contains("(local) does not have Tr permission to /objectsp_LRDemo/object_LRDemo1"));
         assertTrue(out, parts[i].contains("(remote) does not have Tr permission to /objectsp_LRDemo/object_LRDemo1"));
         // For object_LRDemo2 only agreement is checked: both modes grant Tr, or neither does.
         assertEquals(out, parts[i].contains("(local) has Tr permission to /objectsp_LRDemo/object_LRDemo2"),
               parts[i].contains("(remote) has Tr permission to /objectsp_LRDemo/object_LRDemo2"));
      }
      return out;
   }

   @Test
   public void setsUpExercisesAndTearsDown() throws Exception {
      // The policy store as it was before the demo, compared again after teardown.
      Properties before = PDStore.load(PDStore.file(), new PDMessages());
      PDLRExerciseDialog dialog = execute();
      assertEquals("PDLRAuthzDemo - Exercise", dialog.getTitle());
      assertTrue(new File(work, "app_local.db").isFile());
      runTest(dialog, 2);
      // jButton closes the dialog and must undo the configuration: the store returns to its
      // earlier state and the working directory is emptied.
      click(dialog, "jButton");
      assertFalse(dialog.isDisplayable());
      assertEquals(before, PDStore.load(PDStore.file(), new PDMessages()));
      assertEquals(0, work.list().length);
      // Configuring again after the teardown must work without an exception, and the result is
      // then torn down again.
      click(dialog = execute(), "jButton");
   }

   /**
    * Reads the credential cache life from the properties file that the demo writes for the named
    * application in the working directory.
    */
   static String cacheLife(File work, String app) throws Exception {
      return PDStore.readFile(new File(work, app + ".properties")).getProperty("appsvr-credcache-life");
   }

   @Test
   public void disablingTheCredentialCacheAndBack() throws Exception {
      PDLRExerciseDialog dialog = execute();
      select(dialog, "jCB_diable_cred_cache", true);
      runTest(dialog, 1);
      // With the cache disabled both files carry 0; once cleared, they go back to 7200, the value
      // that remote setup writes.
      assertEquals("0", cacheLife(work, "app_local"));
      assertEquals("0", cacheLife(work, "app_remote"));
      select(dialog, "jCB_diable_cred_cache", false);
      runTest(dialog, 1);
      assertEquals("7200", cacheLife(work, "app_local"));
      assertEquals("7200", cacheLife(work, "app_remote"));
      click(dialog, "jButton");
   }

   @Test
   public void newContextsEachRepDecideAsTheFirstTimedAndNot() throws Exception {
      PDLRExerciseDialog dialog = execute();
      AbstractButton principal = (AbstractButton) field(dialog, "jCB_new_PDPrincipal");
      // Choosing a new authorization context for each rep forces a new PDPrincipal as well: that
      // box becomes checked and locked, and is unlocked when the option is cleared.
      select(dialog, "jCB_new_authz_Context", true);
      assertTrue(principal.isSelected());
      assertFalse(principal.isEnabled());
      runTest(dialog, 3);
      // With average times measured, the output also carries timings and principal sizes, while
      // each rep's four decisions must stay the same.
      select(dialog, "jCB_measure_avg_times", true);
      String out = runTest(dialog, 3);
      assertTrue(out, out.contains("Time to define PDPrincipal local = "));
      assertTrue(out, out.contains("PDPrincipal size (remote) = "));
      select(dialog, "jCB_new_authz_Context", false);
      assertTrue(principal.isEnabled());
      click(dialog, "jButton");
   }
}
