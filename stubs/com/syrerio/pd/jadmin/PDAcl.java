/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): access control lists: user
 * entries, and the any-other and unauthenticated entries.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDAttrs;
import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.ArrayList;
import java.util.Properties;

public class PDAcl {

   /**
    * A new ACL starts with no entries; the programs pass null for the four entry lists and set
    * entries afterwards, so the stand-in has no use for them or the attributes.
    */
   public static void createAcl(PDContext ctx, String name, String description,
         ArrayList userEntries, ArrayList groupEntries, ArrayList anyOtherEntries,
         ArrayList unauthEntries, PDAttrs attrs, PDMessages msgs) throws PDException {
      PDStore.save(PDStore.create(ctx, "acl", name, description, msgs), msgs);
   }

   /** Adds the user's entry, or replaces it. */
   public static void setPDAclEntryUser(PDContext ctx, String name, PDAclEntryUser entry,
         PDMessages msgs) throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.need(p, "acl.desc." + name, msgs, "The acl " + name);
      ArrayList entries = PDStore.list(p, "acl.users." + name);
      for (int i = entries.size() - 1; i >= 0; i--)
         if (((String) entries.get(i)).startsWith(entry.user + "=")) entries.remove(i);
      entries.add(entry.user + "=" + entry.actions);
      PDStore.put(p, "acl.users." + name, entries);
      PDStore.save(p, msgs);
   }

   public static void deleteAcl(PDContext ctx, String name, PDMessages msgs) throws PDException {
      PDStore.deletePolicy(ctx, "acl", name, msgs);
   }
}
