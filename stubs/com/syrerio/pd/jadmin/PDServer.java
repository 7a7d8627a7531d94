/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): copies the policy store to the
 * local-mode servers' replicas.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class PDServer {

   /** Replicates to the named server, or to every local server when name is null. */
   public static void replicateServer(PDContext ctx, String name, PDMessages msgs)
         throws PDException {
      Properties p = PDStore.edit(ctx, msgs);
      ArrayList servers = PDStore.names(p, "appsvr.replica.");
      if (name != null) {
         PDStore.need(p, "appsvr.replica." + name, msgs, "The local server " + name);
         servers.clear();
         servers.add(name);
      }
      try {
         for (int i = 0; i < servers.size(); i++)
            PDStore.writeFile(new File(p.getProperty("appsvr.replica." + servers.get(i))), p);
      } catch (IOException e) {
         throw new PDException(e);
      }
   }
}
