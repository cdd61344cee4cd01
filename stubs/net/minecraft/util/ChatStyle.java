package net.minecraft.util;

/**
 * Stand-in for the game's ChatStyle: the colour of a chat part.
 */
public class ChatStyle {

    private EnumChatFormatting color;

    public ChatStyle func_150238_a(EnumChatFormatting color) {
        this.color = color;
        return this;
    }

    // The colour's formatting code, or nothing while no colour is set.
    @Override
    public String toString() {
        return color == null ? "" : color.toString();
    }
}
