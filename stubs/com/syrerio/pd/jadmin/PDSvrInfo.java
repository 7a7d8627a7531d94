/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a server's host, port and rank.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.Locale;

public class PDSvrInfo {

   private final String host;
   private final int port;
   private final int rank;

   public PDSvrInfo(String host, int port, int rank, Locale locale, PDMessages msgs)
         throws PDException {
      PDStore.check(msgs);
      if (host == null || host.length() == 0)
         throw PDStore.fail(msgs, PDStore.FAILED, "The server host name is empty.");
      if (port < 1 || port > 65535)
         throw PDStore.fail(msgs, PDStore.FAILED, "The server port " + port + " is not valid.");
      this.host = host;
      this.port = port;
      this.rank = rank;
   }

   /** host:port:rank, as the configuration file lists servers. */
   public String toString() {
      return host + ":" + port + ":" + rank;
   }
}
