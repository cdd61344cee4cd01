package net.minecraft.command;

import net.minecraft.util.IChatComponent;

/**
 * Stand-in for the game's ICommandSender: whoever typed a command.
 */
public interface ICommandSender {

    // Shows one chat line to this sender.
    void func_145747_a(IChatComponent message);
}
