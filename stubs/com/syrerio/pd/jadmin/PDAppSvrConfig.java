/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): registers an application server
 * with the policy server stand-in and writes its configuration file and keystore.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public class PDAppSvrConfig {

   public static void configureAppSvr(String admin, char[] adminPwd, String domain,
         PDAppSvrSpec spec, URL configURL, URL keystoreURL, int option, Locale locale,
         PDMessages msgs) throws PDException {
      configureAppSvr(admin, adminPwd, domain, spec, configURL, keystoreURL, option, locale, null,
            msgs);
   }

   /**
    * The admin signs on; the server gets an account (a member of the spec's groups), a keystore
    * holding that account and its password, a configuration file and, in local mode, a replica of
    * the store in its database directory. The stand-in has no use for the option or the name.
    */
   public static void configureAppSvr(String admin, char[] adminPwd, String domain,
         PDAppSvrSpec spec, URL configURL, URL keystoreURL, int option, Locale locale,
         String progName, PDMessages msgs) throws PDException {
      Properties p = adminSignOn(admin, adminPwd, domain, msgs);
      PDStore.unused(p, "appsvr.account." + spec.name, msgs, "The application server " + spec.name);
      String account = spec.name + "/" + spec.host;
      String password = spec.password != null ? new String(spec.password)
            : UUID.randomUUID().toString();
      PDStore.addUser(p, account, "cn=" + account, spec.description, password.toCharArray(),
            spec.groups, msgs);
      p.setProperty("appsvr.account." + spec.name, account);

      Properties config = new Properties();
      config.setProperty("appsvr-mode", spec instanceof PDAppSvrSpecLocal ? "local" : "remote");
      config.setProperty("appsvr-name", spec.name);
      config.setProperty("appsvr-host", String.valueOf(spec.host));
      config.setProperty("appsvr-port", String.valueOf(spec.port));
      config.setProperty("appsvr-policysvrs", String.valueOf(spec.policyServers));
      config.setProperty("appsvr-authzsvrs", String.valueOf(spec.authzServers));
      config.setProperty("appsvr-domain", domain);
      config.setProperty("appsvr-keystore", keystoreURL.toString());
      config.setProperty("appsvr-credcache-life", "7200");
      File replica = null;
      if (spec instanceof PDAppSvrSpecLocal) {
         replica = new File(((PDAppSvrSpecLocal) spec).dbDirectory.getPath(), spec.name + ".db");
         config.setProperty("appsvr-replica", replica.getPath());
         p.setProperty("appsvr.replica." + spec.name, replica.getPath());
      }
      Properties keystore = new Properties();
      keystore.setProperty("account", account);
      keystore.setProperty("password", password);
      try {
         PDStore.writeFile(new File(keystoreURL.getPath()), keystore);
         PDStore.writeFile(new File(configURL.getPath()), config);
         if (replica != null) PDStore.writeFile(replica, p);
      } catch (IOException e) {
         throw new PDException(e);
      }
      PDStore.save(p, msgs);
   }

   /**
    * Removes the server's account and registration, and its configuration file, keystore and
    * replica. The stand-in has no use for the host or the servers.
    */
   public static void unconfigureAppSvr(String admin, char[] adminPwd, String domain,
         String name, String host, ArrayList policyServers, URL configURL, Locale locale,
         PDMessages msgs) throws PDException {
      Properties p = adminSignOn(admin, adminPwd, domain, msgs);
      PDStore.need(p, "appsvr.account." + name, msgs, "The application server " + name);
      Properties config = PDStore.readFile(configURL);
      PDStore.removeUser(p, p.getProperty("appsvr.account." + name));
      PDStore.remove(p, "appsvr", name);
      PDStore.save(p, msgs);
      new File(configURL.getPath()).delete();
      if (config.getProperty("appsvr-replica") != null)
         new File(config.getProperty("appsvr-replica")).delete();
      try {
         new File(new URL(config.getProperty("appsvr-keystore")).getPath()).delete();
      } catch (MalformedURLException e) {
         throw new PDException(e);
      }
   }

   private static Properties adminSignOn(String admin, char[] adminPwd, String domain,
         PDMessages msgs) throws PDException {
      PDStore.check(msgs);
      Properties p = PDStore.load(PDStore.file(), msgs);
      PDStore.signOn(p, admin, adminPwd, msgs);
      if (!p.getProperty("domain").equals(domain))
         throw PDStore.fail(msgs, PDStore.FAILED, "The domain " + domain + " does not exist.");
      return p;
   }
}
