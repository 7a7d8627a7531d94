/*
 * Stand-in: not a class of the com.syrerio.pd API, which cannot be had. It is the stand-in's one
 * helper, the policy server stand-in: a java.util.Properties file named by -Dpd.policy.db
 * (default ~/pd-policy.properties), created from a seed on first use. Keys are
 * kind.field.name, for example user.valid.sec_master or object.acl./ .
 */
package com.syrerio.pd.jutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

public final class PDStore {

   public static final int NULL_CONTEXT = 813334628;
   public static final int NULL_MESSAGES = 813334629;
   public static final int NO_SERVER = 813334644;
   /** The stand-in's own code for every other failure. */
   public static final int FAILED = 813334700;

   private PDStore() {
   }

   /** The policy store file. */
   public static File file() {
      return new File(System.getProperty("pd.policy.db",
            System.getProperty("user.home") + File.separator + "pd-policy.properties"));
   }

   /**
    * Builds the exception for a failed call: one message of severity 2, which is also appended to
    * the caller's messages when there are any.
    */
   public static PDException fail(PDMessages msgs, int code, String text) {
      PDMessage msg = new PDMessage(code, text, 2);
      PDMessages held = new PDMessages();
      held.add(msg);
      if (msgs != null) msgs.add(msg);
      return new PDException(held);
   }

   public static void check(PDMessages msgs) throws PDException {
      if (msgs == null) throw fail(null, NULL_MESSAGES, "The PDMessages parameter is null.");
   }

   private static void check(PDContext ctx, PDMessages msgs) throws PDException {
      check(msgs);
      if (ctx == null) throw fail(msgs, NULL_CONTEXT, "The context parameter is null.");
      if (ctx.closed) throw fail(msgs, FAILED, "The context has been closed.");
   }

   /** What the context reads: its server's replica, or the store itself. */
   public static Properties read(PDContext ctx, PDMessages msgs) throws PDException {
      check(ctx, msgs);
      return load(ctx.source, msgs);
   }

   /** The store itself, to be changed and saved. */
   public static Properties edit(PDContext ctx, PDMessages msgs) throws PDException {
      check(ctx, msgs);
      return load(file(), msgs);
   }

   public static synchronized Properties load(File f, PDMessages msgs) throws PDException {
      if (!f.exists() && f.equals(file())) save(seed(), msgs);
      try {
         return readFile(f);
      } catch (IOException e) {
         throw fail(msgs, NO_SERVER, "The policy server cannot be contacted: " + e);
      }
   }

   public static synchronized void save(Properties p, PDMessages msgs) throws PDException {
      try {
         writeFile(file(), p);
      } catch (IOException e) {
         throw fail(msgs, NO_SERVER, "The policy server cannot be contacted: " + e);
      }
   }

   private static Properties seed() {
      Properties p = new Properties();
      p.setProperty("domain", "Default");
      p.setProperty("user.dn.sec_master", "cn=sec_master");
      p.setProperty("user.desc.sec_master", "Security master");
      p.setProperty("user.valid.sec_master", "true");
      p.setProperty("user.pwd.sec_master", hash("passw0rd".toCharArray()));
      p.setProperty("group.dn.iv-admin", "cn=iv-admin");
      p.setProperty("group.desc.iv-admin", "Administrators");
      p.setProperty("group.members.iv-admin", "sec_master");
      p.setProperty("actions.primary", "T,c,m,d,b,v,a,B,R,r,x");
      p.setProperty("object.desc./", "");
      p.setProperty("object.acl./", "default-root");
      p.setProperty("acl.desc.default-root", "");
      p.setProperty("acl.users.default-root", "sec_master=TcmdbvaBRrx");
      p.setProperty("acl.anyother.default-root", "T");
      p.setProperty("acl.unauth.default-root", "T");
      return p;
   }

   /** Reads a Properties file, such as a configuration file or a keystore. */
   public static Properties readFile(File f) throws IOException {
      Properties p = new Properties();
      InputStream in = new FileInputStream(f);
      try {
         p.load(in);
      } finally {
         in.close();
      }
      return p;
   }

   /** The same for a file: URL; a failure is a PDException holding it as its cause. */
   public static Properties readFile(URL url) throws PDException {
      try {
         return readFile(new File(url.getPath()));
      } catch (IOException e) {
         throw new PDException(e);
      }
   }

   /** Writes a temporary file beside f, then renames it to f, so no reader sees half a file. */
   public static void writeFile(File f, Properties p) throws IOException {
      File tmp = File.createTempFile("pd-", ".tmp", f.getAbsoluteFile().getParentFile());
      OutputStream out = new FileOutputStream(tmp);
      try {
         p.store(out, null);
      } finally {
         out.close();
      }
      Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.ATOMIC_MOVE);
   }

   public static String hash(char[] pwd) {
      try {
         byte[] d = MessageDigest.getInstance("SHA-256").digest(
               new String(pwd).getBytes(StandardCharsets.UTF_8));
         StringBuilder hex = new StringBuilder();
         for (int i = 0; i < d.length; i++)
            hex.append(String.format("%02x", d[i] & 0xff));
         return hex.toString();
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }

   public static void need(Properties p, String key, PDMessages msgs, String what) throws PDException {
      if (!p.containsKey(key)) throw fail(msgs, FAILED, what + " does not exist.");
   }

   public static void unused(Properties p, String key, PDMessages msgs, String what) throws PDException {
      if (p.containsKey(key)) throw fail(msgs, FAILED, what + " already exists.");
   }

   /** The user exists and the account is valid. */
   public static void account(Properties p, String user, PDMessages msgs) throws PDException {
      need(p, "user.dn." + user, msgs, "The user " + user);
      if (!"true".equals(p.getProperty("user.valid." + user)))
         throw fail(msgs, FAILED, "The account of " + user + " is not valid.");
   }

   /** Signs the user on: a valid account and the right password. */
   public static void signOn(Properties p, String user, char[] pwd, PDMessages msgs) throws PDException {
      account(p, user, msgs);
      if (pwd == null || !hash(pwd).equals(p.getProperty("user.pwd." + user)))
         throw fail(msgs, FAILED, "Authentication of " + user + " failed: wrong password.");
   }

   /** The comma-separated list under key, empty when there is none. */
   public static ArrayList list(Properties p, String key) {
      ArrayList l = new ArrayList();
      String v = p.getProperty(key, "");
      if (v.length() > 0) Collections.addAll(l, v.split(","));
      return l;
   }

   public static void put(Properties p, String key, ArrayList l) {
      p.setProperty(key, String.join(",", l));
   }

   /** The sorted names that have a key starting with prefix, such as "user.dn.". */
   public static ArrayList names(Properties p, String prefix) {
      ArrayList l = new ArrayList();
      for (Iterator i = p.stringPropertyNames().iterator(); i.hasNext();) {
         String key = (String) i.next();
         if (key.startsWith(prefix)) l.add(key.substring(prefix.length()));
      }
      Collections.sort(l);
      return l;
   }

   /** Removes every field of one entry, such as all user.*.name keys. */
   public static void remove(Properties p, String kind, String name) {
      for (Iterator i = p.stringPropertyNames().iterator(); i.hasNext();) {
         String key = (String) i.next();
         int dot = key.indexOf('.', kind.length() + 1);
         if (key.startsWith(kind + ".") && dot > 0 && key.substring(dot + 1).equals(name))
            p.remove(key);
      }
   }

   /** The groups that list the user as a member. */
   public static ArrayList groupsOf(Properties p, String user) {
      ArrayList groups = new ArrayList();
      ArrayList all = names(p, "group.dn.");
      for (int i = 0; i < all.size(); i++)
         if (list(p, "group.members." + all.get(i)).contains(user)) groups.add(all.get(i));
      return groups;
   }

   /** Adds a new, valid account, a member of the listed groups, which must exist. */
   public static void addUser(Properties p, String user, String rgyName, String description,
         char[] pwd, ArrayList groups, PDMessages msgs) throws PDException {
      unused(p, "user.dn." + user, msgs, "The user " + user);
      for (int i = 0; i < groups.size(); i++)
         need(p, "group.dn." + groups.get(i), msgs, "The group " + groups.get(i));
      p.setProperty("user.dn." + user, rgyName);
      p.setProperty("user.desc." + user, description == null ? "" : description);
      p.setProperty("user.valid." + user, "true");
      p.setProperty("user.pwd." + user, hash(pwd));
      for (int i = 0; i < groups.size(); i++) {
         ArrayList members = list(p, "group.members." + groups.get(i));
         members.add(user);
         put(p, "group.members." + groups.get(i), members);
      }
   }

   /** Removes a user, and from every group. */
   public static void removeUser(Properties p, String user) {
      ArrayList groups = groupsOf(p, user);
      for (int i = 0; i < groups.size(); i++) {
         ArrayList members = list(p, "group.members." + groups.get(i));
         members.remove(user);
         put(p, "group.members." + groups.get(i), members);
      }
      remove(p, "user", user);
   }

   /** Checks that every action is defined, and returns them. */
   public static String actions(Properties p, String actions, PDMessages msgs) throws PDException {
      ArrayList defined = list(p, "actions.primary");
      for (int i = 0; i < actions.length(); i++)
         if (!defined.contains(actions.substring(i, i + 1)))
            throw fail(msgs, FAILED, "The action " + actions.charAt(i) + " is not defined.");
      return actions;
   }

   /**
    * Starts a new entry of that kind (object, acl, pop or rule) with its description, in the store
    * returned for the caller to complete and save.
    */
   public static Properties create(PDContext ctx, String kind, String name, String description,
         PDMessages msgs) throws PDException {
      Properties p = edit(ctx, msgs);
      unused(p, kind + ".desc." + name, msgs, "The " + kind + " " + name);
      p.setProperty(kind + ".desc." + name, description == null ? "" : description);
      return p;
   }

   /** Deletes an ACL, POP or rule (kind acl, pop or rule) that is attached nowhere. */
   public static void deletePolicy(PDContext ctx, String kind, String name, PDMessages msgs)
         throws PDException {
      Properties p = edit(ctx, msgs);
      need(p, kind + ".desc." + name, msgs, "The " + kind + " " + name);
      ArrayList objects = names(p, "object." + kind + ".");
      for (int i = 0; i < objects.size(); i++)
         if (name.equals(p.getProperty("object." + kind + "." + objects.get(i))))
            throw fail(msgs, FAILED, "The " + kind + " " + name + " is still attached.");
      remove(p, kind, name);
      save(p, msgs);
   }

   /** Compiles a rule's text as the body of an XSL template that matches the document's root. */
   public static Templates compileRule(String text, PDMessages msgs) throws PDException {
      String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output method='text'/><xsl:template match='/*'>" + text
            + "</xsl:template></xsl:stylesheet>";
      try {
         return TransformerFactory.newInstance().newTemplates(new StreamSource(new StringReader(xsl)));
      } catch (TransformerException e) {
         throw fail(msgs, FAILED, "The rule does not compile: " + e.getMessage());
      }
   }
}
