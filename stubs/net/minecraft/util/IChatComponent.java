package net.minecraft.util;

/**
 * Stand-in for the game's IChatComponent: one chat line, built of parts that each keep a style.
 */
public interface IChatComponent {

    // Appends a sibling part and returns this component.
    IChatComponent func_150257_a(IChatComponent sibling);

    // The whole line as text, each part led by its colour's formatting code.
    String getFormattedText();
}
