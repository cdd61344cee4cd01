import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.command.ICommandSender;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

/**
 * Stand-in for Forge's loader and the game: loads the mod as Forge would, opens the in-game GUI,
 * then hands each chat line the player types on standard input to the client commands.
 */
public class GameStart {

    public static void main(String[] args) throws Exception {
        Class<?> modClass = Class.forName("com.parse.twitchchat.TwitchChatMod");
        Mod mod = modClass.getAnnotation(Mod.class);
        System.out.println("Loading mod " + mod.modid() + " (" + mod.name() + ") version " + mod.version());

        Object instance = modClass.getConstructor().newInstance();
        for (Field field : modClass.getFields()) {
            if (field.isAnnotationPresent(Mod.Instance.class)) field.set(null, instance);
        }
        for (Method method : modClass.getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class)) method.invoke(instance, new FMLInitializationEvent());
        }

        Minecraft game = Minecraft.func_71410_x();
        game.field_71456_v = new GuiIngame(new GuiNewChat());
        // The player: what a command tells them shows in the chat.
        ICommandSender player = message -> game.field_71456_v.func_146158_b().func_146227_a(message);

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            ClientCommandHandler.instance.executeCommand(player, line);
        }
        // The end of the input closes the game, and with it the chat connection.
        System.exit(0);
    }
}
