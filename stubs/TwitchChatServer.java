/*
 * Relays each connection's PRIVMSG, under its NICK, to the channel's other connections, one thread
 * per socket. Unlike Twitch, it answers a CAP REQ with no CAP ACK, sends no welcome lines after
 * login, and sends a PING right after each JOIN.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Twitch's chat server, written from what TwitchClient sends and reads. It takes any
 * PASS, keeps each connection's NICK, and hands each PRIVMSG to the channel's other connections.
 * Every line it receives is printed on its console.
 */
public class TwitchChatServer implements Runnable {

    private static final Map<String, Set<TwitchChatServer>> channels = new ConcurrentHashMap<>();

    private final Socket socket;
    private final Writer out;
    private String nick = "";
    private boolean tags;

    private TwitchChatServer(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6667;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("Chat server listening on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            new Thread(new TwitchChatServer(server.accept())).start();
        }
    }

    private synchronized void send(String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }

    @Override
    public void run() {
        // Closing the reader closes the connection.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println("[" + nick + "] " + line);
                // A viewer may lead its line with its own tag block, which goes on to those who asked for tags.
                String tagBlock = line.startsWith("@") ? line.substring(0, line.indexOf(' ')) : null;
                String command = tagBlock == null ? line : line.substring(tagBlock.length() + 1);
                String[] words = command.split(" ", 3);

                if (words[0].equals("NICK")) {
                    nick = words[1];
                } else if (command.equals("CAP REQ :twitch.tv/tags")) {
                    tags = true;
                } else if (words[0].equals("JOIN")) {
                    channels.computeIfAbsent(words[1].toLowerCase(), c -> ConcurrentHashMap.newKeySet()).add(this);
                    send("PING :tmi.twitch.tv");
                } else if (words[0].equals("PRIVMSG")) {
                    String relayed = ":" + nick + "!" + nick + "@" + nick + ".tmi.twitch.tv " + command;
                    for (TwitchChatServer viewer : channels.getOrDefault(words[1].toLowerCase(), Collections.emptySet())) {
                        if (viewer != this) viewer.send(viewer.tags && tagBlock != null ? tagBlock + " " + relayed : relayed);
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("[" + nick + "] " + e.getMessage());
        } finally {
            for (Set<TwitchChatServer> viewers : channels.values()) viewers.remove(this);
            System.out.println("[" + nick + "] closed");
        }
    }
}
