/*
 * Single-method callback that is handed a SwipeMenu to fill in.
 */
package com.brarivan.glt.widget.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
