package net.minecraftforge.client;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/**
 * Stand-in for Forge's ClientCommandHandler: the client commands, and the game's side of a typed
 * chat line.
 */
public class ClientCommandHandler {

    public static final ClientCommandHandler instance = new ClientCommandHandler();

    private final Map<String, CommandBase> commands = new HashMap<>();

    // Registers a client command under its name and its aliases.
    public void func_71560_a(CommandBase command) {
        commands.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) commands.put(alias, command);
    }

    // Runs "/name words..." as the client command of that name, with the words after it.
    public void executeCommand(ICommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        CommandBase command = words[0].startsWith("/") ? commands.get(words[0].substring(1)) : null;
        if (command == null) {
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + "No client command: " + line));
        } else if (!command.func_71519_b(sender)) {
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + "You may not use /" + command.func_71517_b()));
        } else {
            try {
                command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
            } catch (CommandException e) {
                sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + e.getMessage()));
            }
        }
    }
}
