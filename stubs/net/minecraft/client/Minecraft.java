package net.minecraft.client;

import net.minecraft.client.gui.GuiIngame;

/**
 * Stand-in for the game's client: the running game, its in-game GUI and its tasks.
 */
public class Minecraft {

    private static final Minecraft game = new Minecraft();

    // The in-game GUI, null until the game has opened it.
    public GuiIngame field_71456_v;

    public static Minecraft func_71410_x() {
        return game;
    }

    // Runs a task on the game's behalf, one at a time, as the game's own thread would.
    public synchronized void func_152344_a(Runnable task) {
        task.run();
    }
}
