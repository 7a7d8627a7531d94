/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): protected objects, and the ACLs,
 * POPs and rules attached to them.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDAttrs;
import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.ArrayList;
import java.util.Properties;

public class PDProtObject {

   /** The object goes below an existing object space. The stand-in has no use for the rest. */
   public static void createProtObject(PDContext ctx, String name, String description,
         boolean policyAttachable, String type, PDAttrs attrs, PDMessages msgs)
         throws PDException {
      Properties p = PDStore.create(ctx, "object", name, description, msgs);
      boolean below = false;
      for (String parent = name; parent.lastIndexOf('/') > 0;) {
         parent = parent.substring(0, parent.lastIndexOf('/'));
         below = below || p.containsKey("object.desc." + parent);
      }
      if (!below)
         throw PDStore.fail(msgs, PDStore.FAILED, "No object space holds " + name + ".");
      PDStore.save(p, msgs);
   }

   public static void deleteProtObject(PDContext ctx, String name, PDMessages msgs)
         throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.need(p, "object.desc." + name, msgs, "The object " + name);
      PDStore.remove(p, "object", name);
      PDStore.save(p, msgs);
   }

   /** The full names of the objects directly below parent, sorted. */
   public static ArrayList listProtObjects(PDContext ctx, String parent, PDMessages msgs)
         throws PDException {
      String prefix = parent.endsWith("/") ? parent : parent + "/";
      ArrayList below = PDStore.names(PDStore.read(ctx, msgs), "object.desc." + prefix);
      ArrayList objects = new ArrayList();
      for (int i = 0; i < below.size(); i++)
         if (((String) below.get(i)).length() > 0 && ((String) below.get(i)).indexOf('/') < 0)
            objects.add(prefix + below.get(i));
      return objects;
   }

   public static void attachAcl(PDContext ctx, String name, String acl, PDMessages msgs)
         throws PDException {
      attach(ctx, name, "acl", acl, msgs);
   }

   public static void attachPop(PDContext ctx, String name, String pop, PDMessages msgs)
         throws PDException {
      attach(ctx, name, "pop", pop, msgs);
   }

   public static void attachAuthzRule(PDContext ctx, String name, String rule, PDMessages msgs)
         throws PDException {
      attach(ctx, name, "rule", rule, msgs);
   }

   public static void detachAcl(PDContext ctx, String name, PDMessages msgs) throws PDException {
      attach(ctx, name, "acl", null, msgs);
   }

   public static void detachPop(PDContext ctx, String name, PDMessages msgs) throws PDException {
      attach(ctx, name, "pop", null, msgs);
   }

   public static void detachAuthzRule(PDContext ctx, String name, PDMessages msgs)
         throws PDException {
      attach(ctx, name, "rule", null, msgs);
   }

   /** Attaches the policy of that kind (acl, pop or rule) to the object; null detaches it. */
   private static void attach(PDContext ctx, String name, String kind, String policy,
         PDMessages msgs) throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      PDStore.need(p, "object.desc." + name, msgs, "The object " + name);
      if (policy == null) {
         p.remove("object." + kind + "." + name);
      } else {
         PDStore.need(p, kind + ".desc." + policy, msgs, "The " + kind + " " + policy);
         p.setProperty("object." + kind + "." + name, policy);
      }
      PDStore.save(p, msgs);
   }
}
