/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a user of the policy server
 * stand-in (PDStore).
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDRgyUserName;
import com.syrerio.pd.jutil.PDStore;

import java.util.ArrayList;
import java.util.Properties;

public class PDUser {

   private final String name;
   private final String rgyName;
   private final String description;
   private boolean valid;
   private final ArrayList groups;

   /** Reads the user as the store holds it now. */
   public PDUser(PDContext ctx, String name, PDMessages msgs) throws PDException {
      Properties p = PDStore.read(ctx, msgs);
      PDStore.need(p, "user.dn." + name, msgs, "The user " + name);
      this.name = name;
      rgyName = p.getProperty("user.dn." + name);
      description = p.getProperty("user.desc." + name);
      valid = "true".equals(p.getProperty("user.valid." + name));
      groups = PDStore.groupsOf(p, name);
   }

   public boolean isAccountValid() {
      return valid;
   }

   public void setAccountValid(PDContext ctx, boolean valid, PDMessages msgs) throws PDException {
      setAccountValid(ctx, name, valid, msgs);
      this.valid = valid;
   }

   public static void setAccountValid(PDContext ctx, String name, boolean valid, PDMessages msgs)
         throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.need(p, "user.dn." + name, msgs, "The user " + name);
      p.setProperty("user.valid." + name, String.valueOf(valid));
      PDStore.save(p, msgs);
   }

   public void setPassword(PDContext ctx, char[] pwd, PDMessages msgs) throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.need(p, "user.dn." + name, msgs, "The user " + name);
      p.setProperty("user.pwd." + name, PDStore.hash(pwd));
      PDStore.save(p, msgs);
   }

   public String toString() {
      return "User name: " + name + "\nRegistry name: " + rgyName + "\nDescription: " + description
            + "\nAccount valid: " + valid + "\nGroups: " + groups + "\n";
   }

   /** A new, valid account, a member of the listed groups. */
   public static void createUser(PDContext ctx, String name, PDRgyUserName rgyName,
         String description, char[] pwd, ArrayList groups, boolean ssoUser, boolean pwdPolicy,
         PDMessages msgs) throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.addUser(p, name, rgyName.getName(), description, pwd,
            groups == null ? new ArrayList() : groups, msgs);
      p.setProperty("user.first." + name, String.valueOf(rgyName.getFirstName()));
      p.setProperty("user.last." + name, String.valueOf(rgyName.getLastName()));
      PDStore.save(p, msgs);
   }

   /** Deletes the user, also out of its groups. */
   public static void deleteUser(PDContext ctx, String name, boolean fromRegistry, PDMessages msgs)
         throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.need(p, "user.dn." + name, msgs, "The user " + name);
      PDStore.removeUser(p, name);
      PDStore.save(p, msgs);
   }

   /** The sorted names matching the pattern, where * stands for any text; max 0 is no limit. */
   public static ArrayList listUsers(PDContext ctx, String pattern, long max, boolean fromRegistry,
         PDMessages msgs) throws PDException {
      ArrayList all = PDStore.names(PDStore.read(ctx, msgs), "user.dn.");
      String regex = ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q");
      ArrayList users = new ArrayList();
      for (int i = 0; i < all.size() && (max == 0 || users.size() < max); i++)
         if (((String) all.get(i)).matches(regex)) users.add(all.get(i));
      return users;
   }
}
