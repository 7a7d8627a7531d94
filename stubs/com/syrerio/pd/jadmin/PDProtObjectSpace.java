/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a protected object space, the
 * object at the top of the objects below it.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.Properties;

public class PDProtObjectSpace {

   public static void createProtObjectSpace(PDContext ctx, String name, String description,
         PDMessages msgs) throws PDException {
      Properties p = PDStore.create(ctx, "object", name, description, msgs);
      if (!name.startsWith("/"))
         throw PDStore.fail(msgs, PDStore.FAILED, "The object space name " + name + " is not valid.");
      PDStore.save(p, msgs);
   }

   public static void deleteProtObjectSpace(PDContext ctx, String name, PDMessages msgs)
         throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.need(p, "object.desc." + name, msgs, "The object space " + name);
      if (PDStore.names(p, "object.desc." + name + "/").size() > 0)
         throw PDStore.fail(msgs, PDStore.FAILED, "The object space " + name + " is not empty.");
      PDStore.remove(p, "object", name);
      PDStore.save(p, msgs);
   }
}
