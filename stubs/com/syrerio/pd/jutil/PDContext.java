/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a user signed on to
 * the policy server stand-in (PDStore) through a configuration file that configureAppSvr wrote.
 */
package com.syrerio.pd.jutil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

public class PDContext {

   /** The file this context reads: the store, or its local server's replica. */
   File source = PDStore.file();
   boolean closed = false;

   /** Signs on as the configured application server's own account. */
   public PDContext(URL configURL) throws PDException {
      this(configURL, false);
   }

   /** With replica, a local-mode server's context reads that server's replica. */
   protected PDContext(URL configURL, boolean replica) throws PDException {
      Properties config = config(configURL);
      Properties keystore;
      try {
         keystore = PDStore.readFile(new URL(config.getProperty("appsvr-keystore")));
      } catch (MalformedURLException e) {
         throw new PDException(e);
      }
      if (replica && "local".equals(config.getProperty("appsvr-mode")))
         source = new File(config.getProperty("appsvr-replica"));
      PDStore.signOn(PDStore.load(source, null), keystore.getProperty("account"),
            keystore.getProperty("password").toCharArray(), null);
   }

   /** Signs on as the user. */
   public PDContext(Locale locale, String user, char[] pwd, URL configURL) throws PDException {
      config(configURL);
      PDStore.signOn(PDStore.load(source, null), user, pwd, null);
   }

   private static Properties config(URL configURL) throws PDException {
      Properties config = PDStore.readFile(configURL);
      if (config.getProperty("appsvr-keystore") == null)
         throw PDStore.fail(null, PDStore.FAILED, configURL
               + " is not an application server configuration file.");
      return config;
   }

   public void close() throws PDException {
      closed = true;
   }
}
