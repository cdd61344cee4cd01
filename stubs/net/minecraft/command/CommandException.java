package net.minecraft.command;

/**
 * Stand-in for the game's CommandException: a command's failure, shown to the player in red.
 */
public class CommandException extends Exception {
}
