/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): protected object policies, here
 * a time-of-day window.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDAttrs;
import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.Properties;

public class PDPop {

   /** The stand-in has no use for the attributes. */
   public static void createPop(PDContext ctx, String name, String description, PDAttrs attrs,
         PDMessages msgs) throws PDException {
      PDStore.save(PDStore.create(ctx, "pop", name, description, msgs), msgs);
   }

   public static void setTodAccessInfo(PDContext ctx, String name, PDTodAccessInfo tod,
         PDMessages msgs) throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.need(p, "pop.desc." + name, msgs, "The pop " + name);
      p.setProperty("pop.tod." + name, tod.value);
      PDStore.save(p, msgs);
   }

   public static void deletePop(PDContext ctx, String name, PDMessages msgs) throws PDException {
      PDStore.deletePolicy(ctx, "pop", name, msgs);
   }
}
