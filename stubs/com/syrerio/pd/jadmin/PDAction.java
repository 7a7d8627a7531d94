/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): the actions of an action group.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.ArrayList;
import java.util.Properties;

public class PDAction {

   public static ArrayList listActions(PDContext ctx, String group, PDMessages msgs)
         throws PDException {
      Properties p = PDStore.read(ctx, msgs);
      PDStore.need(p, "actions." + group, msgs, "The action group " + group);
      return PDStore.list(p, "actions." + group);
   }
}
