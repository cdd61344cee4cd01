package net.minecraftforge.fml.common.event;

/**
 * Stand-in for Forge's FMLInitializationEvent, handed to a mod's init handler.
 */
public class FMLInitializationEvent {
}
