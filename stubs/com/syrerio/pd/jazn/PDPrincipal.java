/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): the credential that access
 * decisions are made for: a user, or unauthenticated.
 */
package com.syrerio.pd.jazn;

import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Properties;

public class PDPrincipal implements Principal {

   /** The context the principal was made through; JAAS decisions go through it. */
   final PDContext ctx;
   final String name;
   final boolean authenticated;
   private final ArrayList groups;

   /** The unauthenticated principal. */
   public PDPrincipal(PDContext ctx) throws PDException {
      PDStore.read(ctx, new PDMessages());
      this.ctx = ctx;
      name = "unauthenticated";
      authenticated = false;
      groups = new ArrayList();
   }

   /** A user whose account is valid, taken by name alone. */
   public PDPrincipal(PDContext ctx, String name) throws PDException {
      this(ctx, name, null, false);
   }

   /** A user whose account is valid, signed on with the password. */
   public PDPrincipal(PDContext ctx, String name, char[] pwd) throws PDException {
      this(ctx, name, pwd, true);
   }

   private PDPrincipal(PDContext ctx, String name, char[] pwd, boolean checkPwd)
         throws PDException {
      PDMessages msgs = new PDMessages();
      Properties p = PDStore.read(ctx, msgs);
      if (checkPwd) PDStore.signOn(p, name, pwd, msgs);
      else PDStore.account(p, name, msgs);
      this.ctx = ctx;
      this.name = name;
      authenticated = true;
      groups = PDStore.groupsOf(p, name);
   }

   public String getName() {
      return name;
   }

   /** The credential's bytes: name, authenticated or not, and groups, one a line. */
   public byte[] getPAC(PDContext ctx) throws PDException {
      PDStore.read(ctx, new PDMessages());
      return (name + "\n" + authenticated + "\n" + String.join("\n", groups))
            .getBytes(StandardCharsets.UTF_8);
   }

   public String toString() {
      return "PDPrincipal " + name;
   }
}
