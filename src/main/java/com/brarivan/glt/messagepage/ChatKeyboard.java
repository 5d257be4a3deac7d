package com.brarivan.glt.messagepage;

/**
 * Former chat input bar. The chat page uses widget.keyboard.ChatUserdefEmoticonsKeyBoard; only
 * the listener type below is still referenced (by an unused field of ChatActivity).
 */
public final class ChatKeyboard {

    private ChatKeyboard() {
    }

    /**
     * What the input bar reports to its page. Nothing implements or calls it.
     */
    public interface ChatKeyboardOperateListener {
    }
}
