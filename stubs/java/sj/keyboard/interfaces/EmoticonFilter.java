// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard.interfaces.EmoticonFilter): run by
// EmoticonsEditText on every text change, e.g. to turn emoticon tags into images.
package sj.keyboard.interfaces;

import android.widget.EditText;

public abstract class EmoticonFilter {
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);
}
