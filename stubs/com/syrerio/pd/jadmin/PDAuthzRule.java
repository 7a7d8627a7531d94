/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): authorization rules: the body of
 * an XSL template that prints !TRUE! to grant.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.Properties;

public class PDAuthzRule {

   /** Reads one rule. */
   public PDAuthzRule(PDContext ctx, String name, PDMessages msgs) throws PDException {
      PDStore.need(PDStore.read(ctx, msgs), "rule.desc." + name, msgs, "The rule " + name);
   }

   /** The text must compile as the body of an XSL template. */
   public static void createAuthzRule(PDContext ctx, String name, String description,
         String text, String failReason, PDMessages msgs) throws PDException {
      Properties p = PDStore.create(ctx, "rule", name, description, msgs);
      PDStore.compileRule(text, msgs);
      p.setProperty("rule.text." + name, text);
      p.setProperty("rule.reason." + name, failReason == null ? "" : failReason);
      PDStore.save(p, msgs);
   }

   public static void deleteAuthzRule(PDContext ctx, String name, PDMessages msgs)
         throws PDException {
      PDStore.deletePolicy(ctx, "rule", name, msgs);
   }
}
