/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a server that decides through the
 * policy server itself.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;

import java.util.ArrayList;
import java.util.Locale;

public class PDAppSvrSpecRemote extends PDAppSvrSpec {

   public PDAppSvrSpecRemote(String name, String description, char[] password, ArrayList groups,
         String host, int port, ArrayList policyServers, ArrayList authzServers, Locale locale,
         PDMessages msgs) throws PDException {
      super(name, description, password, groups, host, port, policyServers, authzServers, msgs);
   }

   /** The stand-in has no use for the option. */
   public PDAppSvrSpecRemote(String name, String description, char[] password, ArrayList groups,
         String host, int port, ArrayList policyServers, ArrayList authzServers, boolean option,
         Locale locale, PDMessages msgs) throws PDException {
      super(name, description, password, groups, host, port, policyServers, authzServers, msgs);
   }
}
