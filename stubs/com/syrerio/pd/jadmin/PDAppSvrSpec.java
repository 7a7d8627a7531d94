/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): what configureAppSvr needs to know
 * of an application server.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.ArrayList;

public abstract class PDAppSvrSpec {

   final String name;
   final String description;
   /** The server account's password; null lets configureAppSvr make one up. */
   final char[] password;
   final ArrayList groups;
   final String host;
   final int port;
   final ArrayList policyServers;
   final ArrayList authzServers;

   PDAppSvrSpec(String name, String description, char[] password, ArrayList groups, String host,
         int port, ArrayList policyServers, ArrayList authzServers, PDMessages msgs)
         throws PDException {
      PDStore.check(msgs);
      if (name == null || name.length() == 0)
         throw PDStore.fail(msgs, PDStore.FAILED, "The application server name is empty.");
      this.name = name;
      this.description = description;
      this.password = password;
      this.groups = groups == null ? new ArrayList() : groups;
      this.host = host;
      this.port = port;
      this.policyServers = policyServers;
      this.authzServers = authzServers;
   }
}
