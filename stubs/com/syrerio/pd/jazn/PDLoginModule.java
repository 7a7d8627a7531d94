/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a JAAS login module that signs
 * the user on through the default authorization context and puts the PDPrincipal into the
 * Subject. The option nameOnly=true asks the name alone.
 */
package com.syrerio.pd.jazn;

import com.syrerio.pd.jutil.PDException;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class PDLoginModule implements LoginModule {

   /** Kept for every instance, since JAAS makes the instances that sign on. */
   private static PDAuthorizationContext defaultContext;

   private Subject subject;
   private CallbackHandler handler;
   private boolean nameOnly;
   private PDPrincipal principal;

   public void setDefaultAuthorizationContext(PDAuthorizationContext ctx) {
      defaultContext = ctx;
   }

   public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options) {
      this.subject = subject;
      this.handler = handler;
      nameOnly = "true".equals(options.get("nameOnly"));
   }

   public boolean login() throws LoginException {
      NameCallback name = new NameCallback("user");
      PasswordCallback pwd = new PasswordCallback("password", false);
      try {
         handler.handle(nameOnly ? new Callback[] { name } : new Callback[] { name, pwd });
         principal = nameOnly ? new PDPrincipal(defaultContext, name.getName())
               : new PDPrincipal(defaultContext, name.getName(), pwd.getPassword());
      } catch (PDException e) {
         throw new LoginException(e.getMessage());
      } catch (IOException | UnsupportedCallbackException e) {
         throw new LoginException(e.toString());
      }
      return true;
   }

   public boolean commit() {
      if (principal == null) return false;
      subject.getPrincipals().add(principal);
      return true;
   }

   public boolean abort() {
      principal = null;
      return true;
   }

   public boolean logout() {
      subject.getPrincipals().remove(principal);
      principal = null;
      return true;
   }
}
