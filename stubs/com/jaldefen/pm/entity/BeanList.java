/* Stand-in for the Profile Manager's BeanList (outside code): a list of beans. */
package com.jaldefen.pm.entity;

import java.util.ArrayList;

public class BeanList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
}
