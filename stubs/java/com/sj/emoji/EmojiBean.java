// Stand-in for the AndroidEmoji library (com.sj.emoji.EmojiBean): one emoji, its text and its icon
// resource. The stand-in ships no emoji images, so icon is 0 for the built-in set (DefEmoticons);
// the emoji text itself is what gets inserted into a message.
package com.sj.emoji;

import java.io.Serializable;

public class EmojiBean implements Serializable {

    public int icon;
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }

    public EmojiBean(int icon, int codePoint) {
        this(icon, new String(Character.toChars(codePoint)));
    }
}
