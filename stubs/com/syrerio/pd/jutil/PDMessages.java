/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): the messages that
 * calls append to.
 */
package com.syrerio.pd.jutil;

import java.util.ArrayList;

public class PDMessages extends ArrayList {
}
