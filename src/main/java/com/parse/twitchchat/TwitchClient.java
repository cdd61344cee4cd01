/*
 * Keeps one connection to an IRC chat server on a background thread and forwards chat lines to the
 * game through a VersionAdapter. start records the lowercased channel and launches a new thread
 * running run. That thread connects, logs in, requests message tags and joins the channel. It then
 * reads lines until running is cleared or the stream ends, answering PING and passing PRIVMSG
 * lines to parseMessage. stop clears running and closes the published socket to break the blocking
 * read; start and stop synchronize on the client, and run checks under that same lock that it is
 * still the current thread before publishing its socket.
 */
package com.parse.twitchchat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TwitchClient implements Runnable {

    private static final String SERVER = "irc.chat.twitch.tv";
    private static final int PORT = 6667;

    private String channel;
    private Socket socket;
    private BufferedReader reader;
    private BufferedWriter writer;
    private Thread thread;
    /**
     * Volatile because the game thread clears it while the reader thread tests it on each loop
     * pass.
     */
    private volatile boolean running;

    // The game thread edits the blacklist while the reader thread checks it.
    private Set<String> blacklist = Collections.synchronizedSet(new HashSet<>());
    private final VersionAdapter adapter;

    public TwitchClient(VersionAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Names are lowercased on add and remove, matching the lowercased login name parseMessage
     * checks; a null name throws.
     */
    public void addBlacklist(String username) { blacklist.add(username.toLowerCase()); }

    public void removeBlacklist(String username) { blacklist.remove(username.toLowerCase()); }

    public synchronized void start(String channel) {
        // Restarting stops the old connection first, which also logs its disconnect line before
        // the new connect line.
        if (running) stop();

        this.channel = channel.toLowerCase();
        // The flag and the thread field are both set while the lock is held, so the new thread's
        // check in run cannot see them half-updated.
        running = true;
        thread = new Thread(this, "TwitchChat-Thread");
        thread.start();

        adapter.logSystem("Connecting to Twitch chat: " + channel, false);
    }

    public synchronized void stop() {
        running = false;
        try {
            // Closing the socket makes a blocked readLine in run throw; because running is already
            // false, run reports no error for it.
            if (socket != null && !socket.isClosed()) socket.close();
        } catch (Exception e) { e.printStackTrace(); }

        try {
            // The join waits at most one second, so stop returns even if the old thread is still
            // connecting; that thread later finds running false or itself replaced and leaves.
            if (thread != null) thread.join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Shown in red because isError is passed as true.
        adapter.logSystem("Disconnected from Twitch chat.", true);
    }

    @Override
    public void run() {
        // A local variable keeps the finally block closing this thread's own socket even after a
        // restart has replaced the field.
        Socket socket = null;
        try {

            // The system properties point the client at another chat server; Twitch's is the default.
            socket = new Socket(System.getProperty("twitchchat.server", SERVER), Integer.getInteger("twitchchat.port", PORT));
            synchronized (this) {
                // A stop or restart during the connect has passed this thread by, so it leaves
                // and closes its socket instead of joining the new channel beside the new thread.
                if (!running || thread != Thread.currentThread()) return;
                this.socket = socket;
            }
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));

            writer.write("PASS SCHMOOPIIE\r\n");
            // The nick gets a random number from 0 to 99999 appended.
            writer.write("NICK justinfan" + (int)(Math.random() * 100000) + "\r\n");
            // Requesting tags makes the server prefix PRIVMSG lines with the @ block that
            // parseMessage reads for display name and color.
            writer.write("CAP REQ :twitch.tv/tags\r\n");
            writer.write("JOIN #" + channel + "\r\n");
            writer.flush();

            String line;
            while (running && (line = reader.readLine()) != null) {
                // Keep-alive: for "PING :server" substring(5) drops "PING " and the reply is "PONG
                // :server".
                if (line.startsWith("PING")) {
                    writer.write("PONG " + line.substring(5) + "\r\n");
                    writer.flush();
                } else if (line.contains("PRIVMSG")) {
                    parseMessage(line);
                }
            }

        } catch (Exception e) {
            // When stop cleared running first, the exception comes from the closed socket and is
            // not reported.
            if (running) {
                e.printStackTrace();
                adapter.logSystem("Twitch connection error: " + e.getMessage(), true);
            }
        } finally {
            // A connection that the server dropped, or that failed, is closed here too.
            try {
                if (socket != null) socket.close();
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Runs on the reader thread; parse errors are printed to stderr and the line is dropped, so
     * one malformed line does not end the read loop.
     */
    private void parseMessage(String rawLine) {
        try {
            Map<String, String> tags = new HashMap<>();
            String message = "";
            String user = "";

            // Lines may start with an IRCv3 tag block: @key=value;key=value <prefix> PRIVMSG ...
            if (rawLine.startsWith("@")) {
                int spaceIndex = rawLine.indexOf(' ');
                // Worked example: for "@color=#1E90FF;display-name=Foo :foo!foo@host PRIVMSG #chan
                // :hi: there" the tags are color and display-name, user is foo and message is "hi:
                // there", since only the first colon after PRIVMSG is taken.
                String tagsPart = rawLine.substring(1, spaceIndex);
                String remaining = rawLine.substring(spaceIndex + 1);

                for (String tag : tagsPart.split(";")) {
                    String[] parts = tag.split("=");
                    // A tag with an empty value, such as "display-name=", splits into one part and
                    // is skipped, so the display name then falls back to the login name.
                    if (parts.length == 2) tags.put(parts[0], parts[1]);
                }

                int bangIndex = remaining.indexOf('!');
                // Index 0 is the prefix's leading ':', so the name runs from index 1 up to the
                // '!', and a bangIndex of 1 or less leaves user empty.
                if (bangIndex > 1) user = remaining.substring(1, bangIndex);

                int msgIndex = remaining.indexOf("PRIVMSG");
                if (msgIndex != -1) {
                    int contentIndex = remaining.indexOf(":", msgIndex);
                    if (contentIndex != -1) message = remaining.substring(contentIndex + 1);
                }

            } else {
                int bangIndex = rawLine.indexOf('!');
                if (bangIndex > 1) user = rawLine.substring(1, bangIndex);

                int msgIndex = rawLine.indexOf("PRIVMSG");
                if (msgIndex != -1) {
                    int contentIndex = rawLine.indexOf(":", msgIndex);
                    if (contentIndex != -1) message = rawLine.substring(contentIndex + 1);
                }
            }

            // Lines without a user prefix are dropped, and the blacklist is matched against the
            // lowercased login name, not the display name.
            if (user.isEmpty()) return;
            if (blacklist.contains(user.toLowerCase())) return;

            String displayName = tags.getOrDefault("display-name", user);
            String colorHex = tags.get("color");

            // colorHex is null when the color tag is missing or empty; the adapter turns that into
            // white.
            adapter.sendMessage(displayName, colorHex, message);

        } catch (Exception e) {
            System.err.println("Error parsing Twitch message: " + rawLine);
            e.printStackTrace();
        }
    }
}
