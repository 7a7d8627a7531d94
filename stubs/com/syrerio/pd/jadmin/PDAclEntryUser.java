/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): the actions an ACL grants a user.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.Properties;

public class PDAclEntryUser {

   final String user;
   final String actions;

   /** The user exists and every action is defined. */
   public PDAclEntryUser(PDContext ctx, String user, String actions, PDMessages msgs)
         throws PDException {
      Properties p = PDStore.read(ctx, msgs);
      PDStore.need(p, "user.dn." + user, msgs, "The user " + user);
      this.user = user;
      this.actions = PDStore.actions(p, actions, msgs);
   }
}
