/*
 * Runs an interactive console loop that asks whether a user holds a permission on a resource. main
 * first builds one authorization context from a configuration file and lists its actions once,
 * then repeatedly gathers a principal and a permission and prints the result of the permission
 * check with any returned attributes. Each prompt helper keeps asking until it succeeds or the
 * user types quit. The shared exit_ flag is how a quit inside any helper stops the caller's loop,
 * and the context is closed once the loop ends.
 */
import com.syrerio.pd.jadmin.PDAction;
import com.syrerio.pd.jadmin.PDActionGroup;
import com.syrerio.pd.jazn.PDAuthorizationContext;
import com.syrerio.pd.jazn.PDPermission;
import com.syrerio.pd.jazn.PDPrincipal;
import com.syrerio.pd.jutil.PDAttrs;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

public final class PDPermissionDemo {
  private final String PDPermissionDemo_java_sourceCodeID = "$Id: @(#)05  1.17 src/com/syrerio/pd/jazn/demo/PDPermissionDemo.java, pd.jazn, am610, 080214a 07/03/15 14:13:23 @(#) $";

  public static final String exitString = "quit";
  public static final String configFilePrompt = "configuration file";
  public static final String userPrompt = "user";
  public static final String userDefault = "unauthenticated";
  public static final String passwordPrompt = "password (optional)";
  public static final String passwordDefault = "";
  public static final String resourcePrompt = "resource";
  public static final String resourceDefault = "/";
  public static final String actionsPrompt = "actions";
  public static final String actionsDefault = "T";
  public static final String availableActionsPrompt = "[available actions]:";

  /**
   * Last answers are kept in these fields and shown as the defaults on the next prompt, so
   * pressing Enter repeats the previous value.
   */
  String configFile_ = null;
  String user_ = null;
  String password_ = null;
  String resource_ = null;
  String actions_ = null;
  boolean exit_ = false;

  /**
   * Prints e.g. "user [unauthenticated]:  " and returns the typed line; an empty line yields def,
   * which may itself be null when no default exists yet.
   */
  private String prompt(BufferedReader reader,
                        String prompt,
                        String def) throws IOException {
    String result = null;

    System.out.print(prompt);
    if (def != null) {
      System.out.print(" [");
      System.out.print(def);
      System.out.print("]");
    }
    System.out.print(":  ");

    result = reader.readLine();
    if (result == null) {
      result = exitString; // end of input ends the demo as quit does
    } else if (result.length() == 0) {
      result = def;
    }

    return result;
  }

  private PDAuthorizationContext getAuthorizationContext(BufferedReader reader) {
    PDAuthorizationContext ctxt = null;

    // Retries after a missing path, a directory or any exception, so the method returns null only
    // after quit.
    while (!exit() && ctxt == null) {
      try {
        configFile_ = prompt(reader, configFilePrompt, configFile_);
	if (exit(configFile_)) {
	  ctxt = null;
	  continue;
	}
	File cFile = new File(configFile_);
	if (!(cFile.exists() )) {
		System.out.println("Specified configuration file does not exist.");
		continue;
	}
	if (!(cFile.isFile() )) {
		System.out.println("Specified configuration file is not a file.");
		continue;
	}
	// Construct URL to point to config file
	String spec = new String("file:///").concat(cFile.getAbsolutePath());
	URL configURL = new URL(spec);
        ctxt = new PDAuthorizationContext(configURL);
      } catch (Exception e) {
        e.printStackTrace();
        ctxt = null;
      }
    }

    return ctxt;
  }

  /**
   * Builds one display string of all action names, each non-primary group prefixed by its
   * bracketed name; e.g. primary {T,r} and group g {x} give "Tr[g]x". Empty groups add nothing,
   * and any failure returns an empty string.
   */
  private String getActions(PDAuthorizationContext ctxt) {
    String actions = new String();
    PDMessages pdms = new PDMessages();
    try {
      ArrayList actionGroupList = PDActionGroup.listActionGroups(ctxt, pdms);
      for (int i = 0; i < actionGroupList.size(); i++) {
        String actionGroupName = (String)actionGroupList.get(i);
        ArrayList actionList = PDAction.listActions(ctxt, actionGroupName, pdms);
        if (actionList.size() > 0) {
          if (!(actionGroupName.equals("primary"))) { // Don't print out "primary"
            actions = actions + "[" + actionGroupName + "]";
          }
          for (int j = 0; j < actionList.size(); j++) {
            String action = (String)actionList.get(j);
            actions = actions + action;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      actions = "";
    }
    return actions;
  }

  private PDPrincipal getPrincipal(BufferedReader reader,
                                   PDAuthorizationContext ctxt) {
    PDPrincipal principal = null;

    while (!exit() && principal == null) {
      try {
        user_ = prompt(reader, userPrompt, user_);
	if (exit(user_)) {
	  principal = null;
	  continue;
	} else {
	  // Any name starting with "unauth", in any case, builds an unauthenticated principal and
	  // skips the password prompt.
	  if (user_.toLowerCase().startsWith("unauth")) {
	    principal = new PDPrincipal(ctxt);
	    continue;
	  }
	}
	password_ = prompt(reader, passwordPrompt, password_);
	if (exit(password_)) {
	  principal = null;
	  continue;
	} else {
	  // An empty password builds the principal from the name alone; otherwise the password is
	  // passed as a char array.
	  if (password_.length() == 0) { 
	    principal = new PDPrincipal(ctxt, user_);
	    continue;
	  } 
	}
        principal = new PDPrincipal(ctxt, user_, password_.toCharArray());
      } catch (Exception e) {
        e.printStackTrace();
        principal = null;
      }
    }

    return principal;
  }

  private PDPermission getPermission(BufferedReader reader,
                                     PDAuthorizationContext ctxt, 
				     String availableActions) {
    PDPermission permission = null;

    while (!exit() && permission == null) {
      try {
        resource_ = prompt(reader, resourcePrompt, resource_);
	if (exit(resource_)) {
	  permission = null;
	  continue;
	}
        // The action list from getActions is printed before the actions prompt so the user can
        // pick letters from it.
        System.out.print(availableActionsPrompt);
        System.out.println(availableActions);
        actions_ = prompt(reader, actionsPrompt, actions_);
	if (exit(actions_)) {
	  permission = null;
	  continue;
	}
        permission = new PDPermission(ctxt, resource_, actions_);
      } catch (Exception e) {
        e.printStackTrace();
        permission = null;
      }
    }

    return permission;
  }

  public PDPermissionDemo() {
    user_ = userDefault;
    password_ = passwordDefault;
    resource_ = resourceDefault;
    actions_ = actionsDefault;
  }

  public boolean exit() {
    return exit_;
  }

  /**
   * Sets exit_ on every call, so a non-quit answer clears a previous quit and the flag always
   * reflects the latest input.
   */
  private boolean exit(String input) {
    if (input.equalsIgnoreCase(exitString)) {
      exit_ = true;
    } else {
      exit_ = false;
    }
    return exit_;
  }

  public static void main(String[] argv) {
    PDPermissionDemo demo = new PDPermissionDemo();
    InputStreamReader input = new InputStreamReader(System.in);
    BufferedReader reader = new BufferedReader(input);
    PDAuthorizationContext ctxt = demo.getAuthorizationContext(reader);
    // Actions are listed only once, because the context stays the same for the whole session.
    String availableActions = demo.getActions(ctxt);

    while (!demo.exit()) {
      try {
        PDPrincipal principal = demo.getPrincipal(reader, ctxt);
	// The helpers return null after quit, so exit is checked before each result is used.
	if (demo.exit()) {
	  continue;
	}
        PDPermission permission = demo.getPermission(reader, ctxt,
						     availableActions);
	if (demo.exit()) {
	  continue;
	}
        // A fresh attribute set is made for each check; it is printed only when it holds keys
        // afterwards.
        PDAttrs attrs = new PDAttrs(ctxt, true);
        System.out.print("Authorized:  ");
        System.out.println(permission.implies(ctxt, principal, null, attrs));
        Set s = attrs.keySet();
        if (!s.isEmpty()) {
          System.out.println("Attributes returned:  ");
          System.out.println(attrs);
        }
      } catch (PDException pde) {
        pde.printStackTrace();
      }
    }

    // The context is null if quit was typed before one was built, so close is only attempted on a
    // real one.
    if (ctxt != null) {
      try {
        ctxt.close();
      } catch (PDException pde) {
        pde.printStackTrace();
      }
    }
  }
}
