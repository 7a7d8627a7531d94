/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): opens and lets go of the
 * policy server stand-in (PDStore).
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

public class PDAdmin {

   /** Opens the store, creating it from the seed when there is none. */
   public static void initialize(String progName, PDMessages msgs) throws PDException {
      PDStore.check(msgs);
      PDStore.load(PDStore.file(), msgs);
   }

   public static void shutdown(PDMessages msgs) throws PDException {
      PDStore.check(msgs);
   }
}
