package com.brarivan.glt.common;

import com.lzy.widget.HeaderScrollHelper;

/**
 * Abstract fragment type that marks its subclasses as HeaderScrollHelper scrollable containers and
 * adds no members.
 */
public abstract class HeaderViewPagerFragment extends BasePukkFragment implements HeaderScrollHelper.ScrollableContainer {

}
