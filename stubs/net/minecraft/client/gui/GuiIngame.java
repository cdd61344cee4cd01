package net.minecraft.client.gui;

/**
 * Stand-in for the game's in-game GUI, which holds the chat.
 */
public class GuiIngame {

    private final GuiNewChat chat;

    public GuiIngame(GuiNewChat chat) {
        this.chat = chat;
    }

    public GuiNewChat func_146158_b() {
        return chat;
    }
}
