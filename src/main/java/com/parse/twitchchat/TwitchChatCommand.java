/*
 * Handles the twitchchat chat command: it picks a sub-command from the first argument and hands
 * the channel or user name in the second argument to the shared TwitchClient held in
 * TwitchChatMod, replying to the sender in chat with usage, confirmation or error text.
 */
package com.parse.twitchchat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

public class TwitchChatCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "twitchchat";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/twitchchat <start <channel> | stop | blacklist <user> | unblacklist <user>>";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) throws CommandException {
        // With no arguments the usage string from func_71518_a is echoed in yellow rather than
        // treated as an error.
        if (args.length == 0) {
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.YELLOW + func_71518_a(sender)));
            return;
        }

        // Sub-command names match regardless of case, but only args[1] is read after them; any
        // further words are ignored, and the client lowercases channel and user names itself.
        String sub = args[0].toLowerCase();

        if (sub.equals("start")) {
            if (args.length < 2) {
                sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + "Usage: /twitchchat start <channel>"));
                return;
            }
            // No confirmation is sent here: the client reports the connection through its adapter,
            // and starting while already connected first stops the old connection.
            TwitchChatMod.twitchClient.start(args[1]);
        }

        else if (sub.equals("stop")) {
            TwitchChatMod.twitchClient.stop();
        }

        else if (sub.equals("blacklist")) {
            if (args.length < 2) {
                sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + "Usage: /twitchchat blacklist <user>"));
                return;
            }
            // The client stores names lowercased, so the blacklist works whatever case is typed
            // here.
            TwitchChatMod.twitchClient.addBlacklist(args[1]);
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.GREEN + "Added to blacklist: " + args[1]));
        }

        else if (sub.equals("unblacklist")) {
            if (args.length < 2) {
                sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + "Usage: /twitchchat unblacklist <user>"));
                return;
            }
            TwitchChatMod.twitchClient.removeBlacklist(args[1]);
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.GREEN + "Removed from blacklist: " + args[1]));
        }

        else {
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + "Sous-commande inconnue. Utilise: start, stop, blacklist, unblacklist"));
        }
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return true;
    }

    @Override
    public List<String> func_71514_a() {
        return new ArrayList<>();
    }
}
