/*
 * Joins style code, text and siblings; unlike the game's class, adds no reset code per part.
 */
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's ChatComponentText: a plain text part with a style and siblings.
 */
public class ChatComponentText implements IChatComponent {

    private final String text;
    private ChatStyle style = new ChatStyle();
    private final List<IChatComponent> siblings = new ArrayList<>();

    public ChatComponentText(String text) {
        this.text = text;
    }

    public IChatComponent func_150255_a(ChatStyle style) {
        this.style = style;
        return this;
    }

    @Override
    public IChatComponent func_150257_a(IChatComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getFormattedText() {
        StringBuilder line = new StringBuilder(style.toString()).append(text);
        for (IChatComponent sibling : siblings) line.append(sibling.getFormattedText());
        return line.toString();
    }
}
