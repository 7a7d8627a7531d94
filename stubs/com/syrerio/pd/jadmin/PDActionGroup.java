/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): the action groups.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.ArrayList;

public class PDActionGroup {

   public static ArrayList listActionGroups(PDContext ctx, PDMessages msgs) throws PDException {
      return PDStore.names(PDStore.read(ctx, msgs), "actions.");
   }
}
