/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a time-of-day window: days as a
 * bit mask (1 Sunday ... 64 Saturday), start and end in minutes after midnight, zone 0 for UTC
 * and any other for the machine's time zone.
 */
package com.syrerio.pd.jadmin;

import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDStore;

import java.util.Locale;

public class PDTodAccessInfo {

   /** days,start,end,zone as the store holds it. */
   final String value;

   public PDTodAccessInfo(long days, long start, long end, int zone, Locale locale,
         PDMessages msgs) throws PDException {
      PDStore.check(msgs);
      if (days < 0 || days > 127 || start < 0 || start > 1440 || end < 0 || end > 1440)
         throw PDStore.fail(msgs, PDStore.FAILED, "The time of day access is not valid.");
      value = days + "," + start + "," + end + "," + zone;
   }
}
