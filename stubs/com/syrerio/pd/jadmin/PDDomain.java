/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): the management domain.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDStore;

public class PDDomain {

   public static String getMgmtDomainName() throws PDException {
      return PDStore.load(PDStore.file(), null).getProperty("domain");
   }
}
