/*
 * Holds a name, id and flag per entry, plus a helper that removes matching entries from a list by
 * name.
 */
package com.brarivan.glt.widget.keyboard;

import java.util.List;

public class BeanAt {

	public String	name;
	public String	id;
	public boolean	isChnage;

	public BeanAt(String name, String id, boolean isChnage) {
		super();
		this.name = name;
		this.id = id;
		this.isChnage = isChnage;
	}

	public static List<BeanAt> removeSelect(List<BeanAt> atList, String name) {
		String strName = name.substring(1, name.length());
		for (int i = 0; i < atList.size(); i++) {
			if (atList.get(i).name.equals(strName.trim())) {
				atList.remove(i);
				i--;
			}
		}
		return atList;
	}

}
