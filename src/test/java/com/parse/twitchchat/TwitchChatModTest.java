package com.parse.twitchchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

/**
 * Runs the mod as the start joins it: init registers the command, the player's lines go through
 * ClientCommandHandler, and what reaches the chat GUI is read back.
 */
public class TwitchChatModTest {

    private final BlockingQueue<String> chat = new LinkedBlockingQueue<>();
    private final ICommandSender player = message -> Minecraft.func_71410_x().field_71456_v.func_146158_b().func_146227_a(message);

    @Before
    public void loadMod() {
        Minecraft.func_71410_x().field_71456_v = new GuiIngame(new GuiNewChat() {
            @Override
            public void func_146227_a(IChatComponent message) {
                chat.add(message.getFormattedText());
            }
        });
        new TwitchChatMod().init(new FMLInitializationEvent());
    }

    private void type(String line) {
        ClientCommandHandler.instance.executeCommand(player, line);
    }

    private String next() throws InterruptedException {
        String line = chat.poll(5, TimeUnit.SECONDS);
        assertNotNull("no chat line came", line);
        return line;
    }

    @Test
    public void commandAloneAnswersItsUsageInYellow() throws Exception {
        type("/twitchchat");
        assertEquals("§e/twitchchat <start <channel> | stop | blacklist <user> | unblacklist <user>>", next());
    }

    @Test
    public void missingArgumentsAndUnknownSubcommandsAnswerInRed() throws Exception {
        type("/twitchchat start");
        assertEquals("§cUsage: /twitchchat start <channel>", next());
        type("/twitchchat blacklist");
        assertEquals("§cUsage: /twitchchat blacklist <user>", next());
        type("/twitchchat unblacklist");
        assertEquals("§cUsage: /twitchchat unblacklist <user>", next());
        type("/twitchchat dance");
        assertEquals("§cSous-commande inconnue. Utilise: start, stop, blacklist, unblacklist", next());
    }

    @Test
    public void blacklistAndUnblacklistConfirmInGreen() throws Exception {
        type("/twitchchat blacklist Viewer");
        assertEquals("§aAdded to blacklist: Viewer", next());
        type("/twitchchat unblacklist Viewer");
        assertEquals("§aRemoved from blacklist: Viewer", next());
    }
}
