/*
 * Drives the mod end to end against a fake Twitch server on a loopback socket. Before init, system
 * properties carry that socket's address and port, and the in-game GUI gets a chat that queues
 * each formatted line. Tests type commands through ClientCommandHandler and use fromClient and
 * sendToClient, which need accept to have run, usually through connect. After each test the static
 * client is stopped and the socket closed.
 */
package com.parse.twitchchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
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

    /**
     * Blocking, so next() can wait up to five seconds for a line instead of needing it already
     * queued.
     */
    private final BlockingQueue<String> chat = new LinkedBlockingQueue<>();
    /**
     * Reads the GUI field on every message, so it reaches the queueing chat that loadMod installs.
     */
    private final ICommandSender player = message -> Minecraft.func_71410_x().field_71456_v.func_146158_b().func_146227_a(message);

    // Plays Twitch's chat server on a free loopback port, to which the settings point the client.
    private ServerSocket twitch;
    private BufferedReader fromClient;
    private Writer toClient;

    @Before
    public void loadMod() throws Exception {
        twitch = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // A client that never connects makes accept throw after five seconds instead of hanging
        // the test.
        twitch.setSoTimeout(5000);
        System.setProperty("twitchchat.server", "127.0.0.1");
        System.setProperty("twitchchat.port", String.valueOf(twitch.getLocalPort()));
        // Installed before init so every chat line, from commands or from Twitch, lands in the
        // chat queue.
        Minecraft.func_71410_x().field_71456_v = new GuiIngame(new GuiNewChat() {
            @Override
            public void func_146227_a(IChatComponent message) {
                chat.add(message.getFormattedText());
            }
        });
        // Each test runs init again; the stub handler's name map replaces the earlier
        // registration.
        new TwitchChatMod().init(new FMLInitializationEvent());
    }

    @After
    public void stopClient() throws Exception {
        TwitchChatMod.twitchClient.stop();
        twitch.close();
    }

    // Accepts the client's connection and checks its greeting.
    private void accept(String channel) throws Exception {
        Socket client = twitch.accept();
        client.setSoTimeout(5000);
        fromClient = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        toClient = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
        assertEquals("PASS SCHMOOPIIE", fromClient.readLine());
        // The nick is justinfan followed by digits, which the test does not pin down.
        assertTrue(fromClient.readLine().matches("NICK justinfan\\d+"));
        assertEquals("CAP REQ :twitch.tv/tags", fromClient.readLine());
        // connect passes the lower-cased channel, so the client must lower-case what was typed.
        assertEquals("JOIN #" + channel, fromClient.readLine());
    }

    private void connect() throws Exception {
        type("/twitchchat start MyChannel");
        assertEquals("§7Connecting to Twitch chat: MyChannel", next());
        accept("mychannel");
    }

    private void sendToClient(String line) throws Exception {
        // IRC lines end in CR LF; the flush pushes the buffered writer out at once.
        toClient.write(line + "\r\n");
        toClient.flush();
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
        // §e is YELLOW: ordinal 14 gives hex digit e.
        assertEquals("§e/twitchchat <start <channel> | stop | blacklist <user> | unblacklist <user>>", next());
    }

    @Test
    public void missingArgumentsAndUnknownSubcommandsAnswerInRed() throws Exception {
        type("/twitchchat start");
        // §c is RED, ordinal 12, hex c; each missing argument names its own usage.
        assertEquals("§cUsage: /twitchchat start <channel>", next());
        type("/twitchchat blacklist");
        assertEquals("§cUsage: /twitchchat blacklist <user>", next());
        type("/twitchchat unblacklist");
        assertEquals("§cUsage: /twitchchat unblacklist <user>", next());
        type("/twitchchat dance");
        assertEquals("§cSous-commande inconnue. Utilise: start, stop, blacklist, unblacklist", next());
    }

    @Test
    public void startJoinsTheChannelAndAnswersPing() throws Exception {
        connect();
        sendToClient("PING :tmi.twitch.tv");
        assertEquals("PONG :tmi.twitch.tv", fromClient.readLine());
    }

    @Test
    public void chatShowsTheDisplayNameInTheNearestGameColour() throws Exception {
        connect();
        sendToClient("@badge-info=;color=#FF4500;display-name=Viewer :viewer!viewer@viewer.tmi.twitch.tv PRIVMSG #mychannel :hi");
        // The test expects #FF4500 to come out as RED (§c), then a grey (§7) colon and white (§f)
        // text.
        assertEquals("§cViewer§7: §fhi", next());
    }

    @Test
    public void parserKeepsColonsAndFallsBackToWhiteAndTheLogin() throws Exception {
        connect();
        sendToClient(":viewer!viewer@viewer.tmi.twitch.tv PRIVMSG #mychannel :time: 12:30");
        // A line with no tag block still works: the name falls back to the login from the prefix,
        // and the colons inside the text survive.
        assertEquals("§fviewer§7: §ftime: 12:30", next());
        sendToClient("@color=;display-name=Viewer :viewer!viewer@viewer.tmi.twitch.tv PRIVMSG #mychannel :a");
        assertEquals("§fViewer§7: §fa", next());
        sendToClient("@color=#GGGGGG :viewer!viewer@viewer.tmi.twitch.tv PRIVMSG #mychannel :b");
        // An unreadable colour gives white and, without display-name, the login.
        assertEquals("§fviewer§7: §fb", next());
    }

    @Test
    public void blacklistHidesALoginWhateverTheCaseUntilUnblacklisted() throws Exception {
        connect();
        type("/twitchchat blacklist VIEWER");
        assertEquals("§aAdded to blacklist: VIEWER", next());
        sendToClient(":viewer!viewer@viewer.tmi.twitch.tv PRIVMSG #mychannel :hidden");
        sendToClient(":other!other@other.tmi.twitch.tv PRIVMSG #mychannel :shown");
        // Both lines go out in order on one connection, so if the hidden one had shown it would
        // have been dequeued first.
        assertEquals("§fother§7: §fshown", next());

        type("/twitchchat unblacklist viewer");
        assertEquals("§aRemoved from blacklist: viewer", next());
        sendToClient(":viewer!viewer@viewer.tmi.twitch.tv PRIVMSG #mychannel :back");
        assertEquals("§fviewer§7: §fback", next());
    }

    @Test
    public void stopClosesTheConnectionWithoutAnErrorLine() throws Exception {
        connect();
        type("/twitchchat stop");
        // Null means the client closed its end of the socket.
        assertNull(fromClient.readLine());
        assertEquals("§cDisconnected from Twitch chat.", next());
        // poll without a timeout only checks lines already queued, so this catches an extra line
        // that came before this point.
        assertNull(chat.poll());
    }

    @Test
    public void startWhileConnectedDisconnectsFirst() throws Exception {
        connect();
        type("/twitchchat start Other");
        assertEquals("§cDisconnected from Twitch chat.", next());
        assertEquals("§7Connecting to Twitch chat: Other", next());
        // The old connection must be closed before the new one is accepted.
        assertNull(fromClient.readLine());
        accept("other");
    }

    @Test
    public void connectionFailureShowsTheErrorInRed() throws Exception {
        // With the server closed, the client's connect fails and its error is shown in red.
        twitch.close();
        type("/twitchchat start MyChannel");
        assertEquals("§7Connecting to Twitch chat: MyChannel", next());
        assertTrue(next().startsWith("§cTwitch connection error: "));
    }
}
