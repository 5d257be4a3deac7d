// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard.interfaces.EmoticonClickListener):
// told when an emoticon (or the delete key of a page) is clicked.
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
