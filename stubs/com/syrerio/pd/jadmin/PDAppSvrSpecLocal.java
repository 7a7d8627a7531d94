/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a server that decides through its
 * own replica of the policy store, kept in its database directory.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class PDAppSvrSpecLocal extends PDAppSvrSpec {

   final URL dbDirectory;

   /** The stand-in has no use for the options. */
   public PDAppSvrSpecLocal(String name, String description, char[] password, ArrayList groups,
         String host, int port, ArrayList policyServers, ArrayList authzServers, boolean option,
         int optionValue, URL dbDirectory, Locale locale, PDMessages msgs) throws PDException {
      super(name, description, password, groups, host, port, policyServers, authzServers, msgs);
      this.dbDirectory = dbDirectory;
   }

   public PDAppSvrSpecLocal(String name, String description, char[] password, ArrayList groups,
         String host, int port, ArrayList policyServers, ArrayList authzServers, boolean option,
         int optionValue, URL dbDirectory, boolean option2, Locale locale, PDMessages msgs)
         throws PDException {
      this(name, description, password, groups, host, port, policyServers, authzServers, option,
            optionValue, dbDirectory, locale, msgs);
   }
}
