/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): groups of the policy server
 * stand-in (PDStore).
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDRgyGroupName;
import com.syrerio.pd.jutil.PDStore;

import java.util.ArrayList;
import java.util.Properties;

public class PDGroup {

   /** The stand-in has no use for the container. */
   public static void createGroup(PDContext ctx, String name, PDRgyGroupName rgyName,
         String description, String container, PDMessages msgs) throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.unused(p, "group.dn." + name, msgs, "The group " + name);
      p.setProperty("group.dn." + name, rgyName.getName());
      p.setProperty("group.desc." + name, description == null ? "" : description);
      p.setProperty("group.members." + name, "");
      PDStore.save(p, msgs);
   }

   public static void addMembers(PDContext ctx, String name, ArrayList users, PDMessages msgs)
         throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.need(p, "group.dn." + name, msgs, "The group " + name);
      ArrayList members = PDStore.list(p, "group.members." + name);
      for (int i = 0; i < users.size(); i++) {
         PDStore.need(p, "user.dn." + users.get(i), msgs, "The user " + users.get(i));
         if (!members.contains(users.get(i))) members.add(users.get(i));
      }
      PDStore.put(p, "group.members." + name, members);
      PDStore.save(p, msgs);
   }

   public static void deleteGroup(PDContext ctx, String name, boolean fromRegistry,
         PDMessages msgs) throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.need(p, "group.dn." + name, msgs, "The group " + name);
      PDStore.remove(p, "group", name);
      PDStore.save(p, msgs);
   }
}
