package net.minecraft.util;

/**
 * Stand-in for the game's EnumChatFormatting: the sixteen chat colours.
 */
public enum EnumChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;

    // The formatting code: the section sign and the colour's hex digit, 0 for black to f for white.
    @Override
    public String toString() {
        return "\u00a7" + Character.forDigit(ordinal(), 16);
    }
}
