/*
 * Wires the Twitch chat feature into a client-only Forge mod: on initialization it builds the
 * TwitchClient stored in a static field, giving it the Forge adapter, and registers the chat
 * command that drives that client. The adapter is the client's route into the game. It turns each
 * chat line into a three-part chat component: the user name in the nearest of sixteen chat colors,
 * a gray separator and a white message. It shows status lines in red or gray. Both adapter methods
 * build and append their components inside a Runnable passed to func_152344_a rather than on the
 * calling thread.
 */
package com.parse.twitchchat;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

@Mod(
        modid = TwitchChatMod.MODID,
        name = TwitchChatMod.NAME,
        version = TwitchChatMod.VERSION,
        clientSideOnly = true,
        acceptedMinecraftVersions = "[1.8,1.9)"
)
public class TwitchChatMod {

    public static final String MODID = "twitchchat";
    public static final String NAME = "Twitch Chat In Game";
    public static final String VERSION = "1.3.0";

    @Mod.Instance
    public static TwitchChatMod instance;

    /**
     * Null until init assigns it; the command dereferences it for each sub-command.
     */
    public static TwitchClient twitchClient;

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // The client is created before the command is registered, so the command cannot run
        // against a null client from here on.
        twitchClient = new TwitchClient(new ForgeVersionAdapter());
        ClientCommandHandler.instance.func_71560_a(new TwitchChatCommand());
    }

    public static class ForgeVersionAdapter implements VersionAdapter {

        /**
         * Called from the client's reader thread for each chat line that passes the blacklist;
         * userColor is null when the line carried no usable color tag.
         */
        @Override
        public void sendMessage(String user, String userColor, String message) {
            Minecraft mc = Minecraft.func_71410_x();
            mc.func_152344_a(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When mc.field_71456_v is null the line is dropped without any message.
                        if (mc.field_71456_v == null) return;

                        // Worked example: "#FF0000" parses to 0xFF0000 and maps to DARK_RED, while
                        // a null or empty color falls back to white.
                        EnumChatFormatting fmt = closestFormatting(parseColor(userColor));

                        ChatComponentText userComp = new ChatComponentText(user);
                        userComp.func_150255_a(new ChatStyle().func_150238_a(fmt));

                        ChatComponentText sep = new ChatComponentText(": ");
                        sep.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.GRAY));

                        ChatComponentText msgComp = new ChatComponentText(message);
                        msgComp.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.WHITE));

                        // Each part sets its own color, so the empty root only joins them in
                        // order: user, separator, message.
                        IChatComponent full = new ChatComponentText("")
                                .func_150257_a(userComp)
                                .func_150257_a(sep)
                                .func_150257_a(msgComp);

                        mc.field_71456_v.func_146158_b().func_146227_a(full); // append_chat
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void logSystem(String message, boolean isError) {
            Minecraft mc = Minecraft.func_71410_x();
            mc.func_152344_a(new Runnable() {
                @Override
                public void run() {
                    if (mc.field_71456_v == null) return;
                    ChatComponentText text = new ChatComponentText(message);
                    text.func_150255_a(new ChatStyle().func_150238_a(isError ? EnumChatFormatting.RED : EnumChatFormatting.GRAY));
                    mc.field_71456_v.func_146158_b().func_146227_a(text);
                }
            });
        }

        /**
         * Drops the first character, expected to be '#', and reads the rest as hex: "#1E90FF"
         * gives 0x1E90FF; null, empty or unparsable input yields white, 0xFFFFFF.
         */
        private int parseColor(String hex) {
            if (hex == null || hex.isEmpty()) return 0xFFFFFF;
            try {
                return Integer.parseInt(hex.substring(1), 16);
            } catch (Exception e) {
                return 0xFFFFFF;
            }
        }

        // Picks the Minecraft chat color nearest to the given RGB value
        private EnumChatFormatting closestFormatting(int rgb) {
            // Splits the packed value into 0–255 channels; for 0x1E90FF that is r=30, g=144,
            // b=255.
            int r = (rgb >> 16) & 0xFF;
            int g = (rgb >> 8) & 0xFF;
            int b = rgb & 0xFF;
            // Row i gives the RGB of fmts[i], so the two arrays must keep the same length and
            // order.
            final int[][] mcRgb = {
                    {0, 0, 0},
                    {0, 0, 170},
                    {0, 170, 0},
                    {0, 170, 170},
                    {170, 0, 0},
                    {170, 0, 170},
                    {255, 170, 0},
                    {170, 170, 170},
                    {85, 85, 85},
                    {85, 85, 255},
                    {85, 255, 85},
                    {85, 255, 255},
                    {255, 85, 85},
                    {255, 85, 255},
                    {255, 255, 85},
                    {255, 255, 255}
            };
            final EnumChatFormatting[] fmts = {
                    EnumChatFormatting.BLACK,
                    EnumChatFormatting.DARK_BLUE,
                    EnumChatFormatting.DARK_GREEN,
                    EnumChatFormatting.DARK_AQUA,
                    EnumChatFormatting.DARK_RED,
                    EnumChatFormatting.DARK_PURPLE,
                    EnumChatFormatting.GOLD,
                    EnumChatFormatting.GRAY,
                    EnumChatFormatting.DARK_GRAY,
                    EnumChatFormatting.BLUE,
                    EnumChatFormatting.GREEN,
                    EnumChatFormatting.AQUA,
                    EnumChatFormatting.RED,
                    EnumChatFormatting.LIGHT_PURPLE,
                    EnumChatFormatting.YELLOW,
                    EnumChatFormatting.WHITE
            };

            EnumChatFormatting best = EnumChatFormatting.WHITE;
            int min = Integer.MAX_VALUE;
            for (int i = 0; i < mcRgb.length; i++) {
                int dr = r - mcRgb[i][0];
                int dg = g - mcRgb[i][1];
                int db = b - mcRgb[i][2];
                // Squared distance is enough for comparing; for pure red (255,0,0) DARK_RED scores
                // 85²=7225 and RED 85²+85²=14450, so DARK_RED wins.
                int d = dr*dr + dg*dg + db*db;
                // No distance exceeds 3·255²=195075, so the first row always beats MAX_VALUE, and
                // the strict comparison keeps the earlier entry on ties.
                if (d < min) {
                    min = d;
                    best = fmts[i];
                }
            }
            return best;
        }
    }
}
