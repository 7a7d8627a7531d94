import com.syrerio.pd.jadmin.PDProtObject;
import com.syrerio.pd.jazn.PDAuthorizationContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;

import java.util.ArrayList;

/**
 * List thread of PDListObjectsDemo: prints the protected objects directly below the resource,
 * and below each of them as well when recursive is "yes". Each line names the thread id.
 */
class myThread extends Thread {

  private PDAuthorizationContext ctxt;
  private String id;
  private String res;
  private String recursive;

  myThread(PDListObjectsDemo demo, PDAuthorizationContext ctxt, String id, String res,
           String recursive) {
    this.ctxt = ctxt;
    this.id = id;
    this.res = res;
    this.recursive = recursive;
  }

  public void run() {
    try {
      list(res);
    } catch (PDException pde) {
      pde.printStackTrace();
    }
  }

  private void list(String parent) throws PDException {
    ArrayList objects = PDProtObject.listProtObjects(ctxt, parent, new PDMessages());
    for (int i = 0; i < objects.size(); i++) {
      System.out.println("Thread " + id + ": " + objects.get(i));
      if (recursive.equalsIgnoreCase("yes")) {
        list((String) objects.get(i));
      }
    }
  }
}
