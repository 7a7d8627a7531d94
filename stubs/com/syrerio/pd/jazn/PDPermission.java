/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a permission to do actions on a
 * resource, and the access decision: the ACL, POP and rule attached to the resource or to its
 * nearest ancestor.
 */
package com.syrerio.pd.jazn;

import com.syrerio.pd.jutil.PDAttrs;
import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.io.StringWriter;
import java.security.AccessController;
import java.security.Permission;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PDPermission extends Permission {

   private final String actions;
   /** The context the permission is tied to; null for a JAAS permission. */
   private final PDContext ctx;
   private PDException pdException;

   /** Every action must be defined. */
   public PDPermission(PDContext ctx, String resource, String actions) throws PDException {
      super(resource);
      PDMessages msgs = new PDMessages();
      PDStore.actions(PDStore.read(ctx, msgs), actions, msgs);
      this.ctx = ctx;
      this.actions = actions;
   }

   /** For JAAS: decided for the PDPrincipal of the current Subject. */
   public PDPermission(String resource, String actions) {
      super(resource);
      this.ctx = null;
      this.actions = actions;
   }

   public boolean implies(PDContext ctx, PDPrincipal principal) throws PDException {
      return implies(ctx, principal, null, null);
   }

   /** A denial is false; a rule's denial puts its fail reason into outAttrs. */
   public boolean implies(PDContext ctx, PDPrincipal principal, PDAttrs appAttrs,
         PDAttrs outAttrs) throws PDException {
      PDMessages msgs = new PDMessages();
      Properties p = PDStore.read(ctx, msgs);
      if (this.ctx != null && ctx != this.ctx)
         throw PDStore.fail(msgs, PDStore.FAILED, "The permission was made through another context.");
      return decide(p, principal, getName(), actions, appAttrs, outAttrs);
   }

   /**
    * Decides the other permission for the PDPrincipal of the current Subject, through that
    * principal's context. A fault is kept for getPDException, and the answer is false.
    */
   public boolean implies(Permission permission) {
      pdException = null;
      Subject subject = Subject.getSubject(AccessController.getContext());
      if (!(permission instanceof PDPermission) || subject == null) return false;
      Iterator principals = subject.getPrincipals(PDPrincipal.class).iterator();
      if (!principals.hasNext()) return false;
      PDPrincipal principal = (PDPrincipal) principals.next();
      try {
         return decide(PDStore.read(principal.ctx, new PDMessages()), principal,
               permission.getName(), ((PDPermission) permission).actions, null, null);
      } catch (PDException e) {
         pdException = e;
         return false;
      }
   }

   public PDException getPDException() {
      return pdException;
   }

   private static boolean decide(Properties p, PDPrincipal principal, String resource,
         String actions, PDAttrs appAttrs, PDAttrs outAttrs) throws PDException {
      PDMessages msgs = new PDMessages();
      PDStore.actions(p, actions, msgs);
      String acl = attached(p, "acl", resource);
      if (acl == null) return false;
      String granted = principal.authenticated ? p.getProperty("acl.anyother." + acl, "")
            : p.getProperty("acl.unauth." + acl, "");
      ArrayList entries = PDStore.list(p, "acl.users." + acl);
      for (int i = 0; i < entries.size() && principal.authenticated; i++)
         if (((String) entries.get(i)).startsWith(principal.name + "="))
            granted = ((String) entries.get(i)).substring(principal.name.length() + 1);
      for (int i = 0; i < actions.length(); i++)
         if (granted.indexOf(actions.charAt(i)) < 0) return false;

      // The rule is asked even when the POP denies, so its fail reason does not hang on the hour.
      boolean allowed = true;
      String pop = attached(p, "pop", resource);
      if (pop != null && p.getProperty("pop.tod." + pop) != null) {
         String[] tod = p.getProperty("pop.tod." + pop).split(",");
         ZonedDateTime now = ZonedDateTime.now(
               Integer.parseInt(tod[3]) == 0 ? ZoneOffset.UTC : ZoneId.systemDefault());
         int minute = now.getHour() * 60 + now.getMinute();
         int start = Integer.parseInt(tod[1]);
         int end = Integer.parseInt(tod[2]);
         boolean day = (Integer.parseInt(tod[0]) & (1 << (now.getDayOfWeek().getValue() % 7))) != 0;
         boolean time = start <= end ? minute >= start && minute < end : minute >= start || minute < end;
         allowed = day && time;
      }

      String rule = attached(p, "rule", resource);
      if (rule == null) return allowed;
      StringWriter out = new StringWriter();
      try {
         Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         Element root = doc.createElement("azn_context");
         doc.appendChild(root);
         Element requested = doc.createElement("azn_engine_requested_actions");
         requested.setTextContent(actions);
         root.appendChild(requested);
         for (Iterator i = appAttrs == null ? null : appAttrs.entrySet().iterator();
               i != null && i.hasNext();) {
            Map.Entry attr = (Map.Entry) i.next();
            Element e = doc.createElement(String.valueOf(attr.getKey()));
            e.setTextContent(String.valueOf(attr.getValue()));
            root.appendChild(e);
         }
         PDStore.compileRule(p.getProperty("rule.text." + rule), msgs).newTransformer()
               .transform(new DOMSource(doc), new StreamResult(out));
      } catch (PDException e) {
         throw e;
      } catch (Exception e) {
         throw PDStore.fail(msgs, PDStore.FAILED, "The rule " + rule + " failed: " + e);
      }
      if (out.toString().trim().equals("!TRUE!")) return allowed;
      if (outAttrs != null) outAttrs.put("rule_fail_reason", p.getProperty("rule.reason." + rule));
      return false;
   }

   /** The policy of that kind attached to the resource or to its nearest ancestor. */
   private static String attached(Properties p, String kind, String resource) {
      for (String r = resource;; r = r.lastIndexOf('/') <= 0 ? "/" : r.substring(0, r.lastIndexOf('/'))) {
         if (p.getProperty("object." + kind + "." + r) != null) return p.getProperty("object." + kind + "." + r);
         if (r.equals("/")) return null;
      }
   }

   public String getActions() {
      return actions;
   }

   public boolean equals(Object o) {
      return o instanceof PDPermission && getName().equals(((PDPermission) o).getName())
            && actions.equals(((PDPermission) o).getActions());
   }

   public int hashCode() {
      return getName().hashCode() ^ actions.hashCode();
   }
}
