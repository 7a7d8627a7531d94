/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): the context an application
 * server decides through, signed on as the server's own account. A local-mode server's context
 * reads its replica.
 */
package com.syrerio.pd.jazn;

import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;

import java.net.URL;

public class PDAuthorizationContext extends PDContext {

   public PDAuthorizationContext(URL configURL) throws PDException {
      super(configURL, true);
   }
}
