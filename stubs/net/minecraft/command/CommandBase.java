package net.minecraft.command;

import java.util.List;

/**
 * Stand-in for the game's CommandBase: the members of a command that the mod overrides.
 */
public abstract class CommandBase {

    // The command's name, typed after the '/'.
    public abstract String func_71517_b();

    // The usage line.
    public abstract String func_71518_a(ICommandSender sender);

    // Runs the command with the words typed after its name.
    public abstract void func_71515_b(ICommandSender sender, String[] args) throws CommandException;

    // Whether this sender may use the command.
    public abstract boolean func_71519_b(ICommandSender sender);

    // Other names the command answers to.
    public abstract List<String> func_71514_a();
}
