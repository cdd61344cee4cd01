package net.minecraft.client.gui;

import net.minecraft.util.IChatComponent;

/**
 * Stand-in for the game's chat GUI: prints each message to standard output as one line.
 */
public class GuiNewChat {

    public void func_146227_a(IChatComponent message) {
        System.out.println(message.getFormattedText());
    }
}
